/*
 * Static shared state for the picked pictures, plus the bitmap decoder used by the picker screens.
 * revitionImageSize checks that the path is a file, then decodes it with a 1000 px bound. decode
 * reads only the bounds first, doubles the sample size until both sides fit, and then decodes at
 * that size.
 */
package com.dravedor.chetaotao.ui.uicomponent.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a post: drr holds their paths, bmp the bitmaps loaded so far and max how
 * many of drr are loaded into bmp.
 */
public class Bimp {
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/**
	 * Loads the picture scaled down by powers of two to at most 1000 pixels a side.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		if (!new File(path).isFile()) {
			// Thrown before decoding when the path is missing or is a directory.
			throw new FileNotFoundException(path);
		}
		return decode(path, 1000);
	}

	static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass returns no bitmap; it only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 1;
		// Example: 4000x3000 with size 1000. At i=1 it is too big; at 2 it is 2000x1500, still too
		// big; at 4 it is 1000x750 and fits, so inSampleSize is 4.
		while (options.outWidth / i > size || options.outHeight / i > size) {
			i *= 2;
		}
		options.inSampleSize = i;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}

/*
 * Saves a bitmap as a JPEG at quality 90 in a formats folder on external storage, creating the
 * folder when absent. IO failures are only printed, so callers get no signal.
 */
package com.dravedor.chetaotao.ui.uicomponent.picture;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/**
	 * Writes the bitmap as formats/picName.JPEG on the external storage.
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "formats");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An existing file with the same name is overwritten.
			FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Carries the result of one image download to the code that shows it, as plain fields with
 * accessors.
 */
package com.dravedor.chetaotao.logic.handler;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One finished image download: its URL, the bitmap (null when it failed), the view that asked
 * for it and the picture type that BitmapUtil files it under.
 */
public class BitmapData {

	private String path;
	private Bitmap bitmap;
	private ImageView image;
	/**
	 * Package-private and without a getter, so only code in this package reads it directly.
	 */
	int type;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public void setType(int type) {
		this.type = type;
	}
}

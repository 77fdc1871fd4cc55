/*
 * Callback receiving the decoded bitmap together with the URL it came from and the ImageView it
 * was loaded for.
 */
package com.dravedor.chetaotao.ui.uicomponent;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told by AsyncImageLoader when an image has been loaded into its view.
 */
public interface ImageCallback {
	public void imageLoaded(Bitmap bitmap, String imageUrl, ImageView imageView);
}

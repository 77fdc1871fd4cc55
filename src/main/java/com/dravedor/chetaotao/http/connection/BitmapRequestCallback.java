/*
 * Callback of BitmapTask: the failure methods of IHttpCallback plus delivery of the decoded image.
 */
package com.dravedor.chetaotao.http.connection;

import android.graphics.Bitmap;

public interface BitmapRequestCallback extends IHttpCallback {

	/**
	 * Null when the body does not decode as an image.
	 */
	public void onReceiveData(Bitmap bitmap);
}

/*
 * A ConnectionTask whose successful body is decoded as an image and passed to a
 * BitmapRequestCallback; failures reach the same callback.
 */
package com.dravedor.chetaotao.http.connection;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Image download: hands the decoded body to the callback.
 */
public class BitmapTask extends ConnectionTask {

	private BitmapRequestCallback callback;

	public BitmapTask(BitmapRequestCallback callback, String url, Context context) {
		super(callback, url, context);
		this.callback = callback;
	}

	@Override
	protected void onResponse(byte[] data) {
		// Decodes at full size on the task's thread with no sampling, so a large image costs all
		// of its pixel memory.
		callback.onReceiveData(BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}

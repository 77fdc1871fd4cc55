/*
 * A ConnectionTask that decodes the reply body bytes as UTF-8 and passes the text to an
 * IRequestCallback; failures reach the same object through its IHttpCallback methods.
 */
package com.dravedor.chetaotao.http.connection;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * JSON request: hands the body to the callback as text.
 */
public class BaseRequestTask extends ConnectionTask {

	private IRequestCallback callback;

	public BaseRequestTask(IRequestCallback callback, String url, Context context) {
		super(callback, url, context);
		// A typed copy is kept because the superclass field is private and typed only as
		// IHttpCallback.
		this.callback = callback;
	}

	@Override
	protected void onResponse(byte[] data) throws UnsupportedEncodingException {
		callback.onReceiveData(new String(data, "UTF-8"));
	}
}

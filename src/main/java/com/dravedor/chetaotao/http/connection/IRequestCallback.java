/*
 * Callback of BaseRequestTask: the IHttpCallback failures plus the reply body as text.
 */
package com.dravedor.chetaotao.http.connection;

public interface IRequestCallback extends IHttpCallback {

	/**
	 * The body as UTF-8 text, never null (an empty body gives "").
	 */
	public void onReceiveData(String data);
}

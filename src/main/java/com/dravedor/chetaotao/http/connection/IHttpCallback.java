package com.dravedor.chetaotao.http.connection;

/**
 * Failures of a connection task. Each task reports at most one callback in all, on its own
 * thread or on the timer's.
 */
public interface IHttpCallback {

	// 超时
	public void onTimeOut(int code, String message);

	// 连接错误
	public void onConnError(int code, String message);

	// 请求错误
	public void onError(int code, String message);
}

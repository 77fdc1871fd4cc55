/*
 * Declares the one call that starts a network request from a parameter list and an int request
 * type, with a Handler receiving the resulting messages.
 */
package com.dravedor.chetaotao.logic.request;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

public interface StartRequest {

	/**
	 * 
	 * @param paramsters
	 *            参数实体类
	 * @param requestType
	 *            接口类型
	 * @param mHandler
	 *            消息处理的handler
	 * @param mContext
	 */
	public void StartNetRequest(List<NameValuePair> paramsters, int requestType,Handler mHandler, Context mContext);
}

/*
 * Base for HTTP requests. A subclass supplies the ConnectionTask, and getJSONResponse sets its
 * parameters, HTTP type and shared timer, then sends it and returns a TaskHandle. Results come
 * back through the IHttpCallback methods. The error methods here turn each kind of failure into
 * its own message on the handler, and nothing is sent while the handler is null.
 */
package com.dravedor.chetaotao.logic.request;

import android.content.Context;
import android.os.Handler;

import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.connection.ConnectionTask;
import com.dravedor.chetaotao.http.connection.IHttpCallback;
import com.dravedor.chetaotao.http.threadpool.TaskHandle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class Request implements IHttpCallback {

	public String httpRequestUrl = null;
	protected Handler handler = null;
	public List<NameValuePair> paramsters = null;
	/**
	 * Passed to the task as its request type; it stays 0 until setHttpType is called.
	 */
	private int httpType = 0;
	protected ConnectionTask connectTask;
	protected TaskHandle taskhandle = null;
	protected int type;//请求类型

	protected Context context;

	/**
	 * Kept apart from type and httpType. It is only stored and returned here and is never given to
	 * the task.
	 */
	protected int requestType;

	public Request(Handler handler, String interfaceUrl, Context context,int type) {
		this.handler = handler;
		this.httpRequestUrl = interfaceUrl;
		this.context = context;
		this.type = type;
	}

	public Request(String interfaceUrl) {
		this.httpRequestUrl = interfaceUrl;
	}

	public Request(String interfaceUrl, Context context) {
		this.httpRequestUrl = interfaceUrl;
		this.context = context;

	}

	protected abstract ConnectionTask createConnectionTask();

	/**
	 * 设置请求类型
	 * 
	 * @param type
	 */
	public void setHttpType(int type) {
		this.httpType = type;
	}

	/**
	 * 获得任务处理句柄
	 * 
	 * @return 处理句柄
	 */
	public TaskHandle getJSONResponse() {
		// The task must be created before its parameters, type and timer are set, and all three
		// must be set before sendTaskReq. The parameter list is handed over by reference, so later
		// changes to it are seen by the task.
		try {

			connectTask = createConnectionTask();
			connectTask.paramsters = paramsters;
			connectTask.setRequestType(this.httpType);
			connectTask.setTimer(StaticValues.timer);
			taskhandle = connectTask.sendTaskReq();
		} catch (Exception e) {
			e.printStackTrace();
			// No earlier handle is handed back, and the handler hears of the failure as a request error.
			taskhandle = null;
			onError(0, e.toString());
		}
		return taskhandle;
	}
	public void cancelRequestTask(){
		// Works only after getJSONResponse has created the task; before that connectTask is null.
		this.connectTask.cancelTask();
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler(){
		return this.handler;
	}

	/**
	 * Timeout, connection error and request error each send their own HandlerValues code with the
	 * message as obj. The numeric code argument is not forwarded.
	 */
	@Override
	public void onTimeOut(int code, String message) {

		// 0: 超时
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					HandlerValues.NETWORK_TIMEOUT_ERROR, message));
		}
	}

	@Override
	public void onConnError(int code, String message) {
		// 1: 连接错误
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					HandlerValues.NETWORK_ERROR, message));

		}
	}

	@Override
	public void onError(int code, String message) {
		// 2: 请求错误
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					HandlerValues.UNKNOWNERROR, message));
		}
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public List<NameValuePair> getParamsters() {
		return paramsters;
	}

	public void setParamsters(List<NameValuePair> paramsters) {
		this.paramsters = paramsters;
	}

	public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }

}

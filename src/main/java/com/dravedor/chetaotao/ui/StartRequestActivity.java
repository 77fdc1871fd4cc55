/*
 * Gives a screen one request slot. StartNetRequest resolves the URL for the request type and calls
 * cancelRequestTask on any request still held in jsRequest. It then starts a new JSONRequest that
 * reports to the given Handler. onDestroy cancels whatever request is left.
 */
package com.dravedor.chetaotao.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dravedor.chetaotao.logic.request.JSONRequest;
import com.dravedor.chetaotao.logic.request.RequestURL;
import com.dravedor.chetaotao.logic.request.StartRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class StartRequestActivity extends BasicActivity implements StartRequest {

	public JSONRequest jsRequest = null;

	@Override
	public void StartNetRequest(final List<NameValuePair> parameter, final int requestType, final Handler handler, Context mContext) {
		RequestURL requestUrl = new RequestURL();
		String httpUrl = requestUrl.getApiUrl(requestType);
		Log.i("11111", "11111" + httpUrl);
		if(jsRequest != null){
			jsRequest.cancelRequestTask();
		}	
		jsRequest = new JSONRequest(handler, httpUrl, mContext, requestType);
		jsRequest.setParamsters(parameter);
		jsRequest.getJSONResponse();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(jsRequest != null){
			jsRequest.cancelRequestTask();
		}
	}
}

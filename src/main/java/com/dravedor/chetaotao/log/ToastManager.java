/*
 * Shows short Android toasts: four fixed messages read from string resources (timeout, network
 * error, request error, disabled token) and one for any text the caller passes.
 */
package com.dravedor.chetaotao.log;

import android.content.Context;
import android.widget.Toast;

import com.dravedor.chetaotao.R;

public class ToastManager {
	public static void TimeutToast(Context mContext) {
		Toast.makeText(mContext, mContext.getString(R.string.network_timeout),
				Toast.LENGTH_SHORT).show();
	}

	public static void NetWorkErrorToast(Context mContext) {
		Toast.makeText(mContext, mContext.getString(R.string.network_error),
				Toast.LENGTH_SHORT).show();
	}

	public static void ErrorRequestToast(Context mContext) {
		Toast.makeText(mContext,
				mContext.getString(R.string.network_error_reuqest),
				Toast.LENGTH_SHORT).show();
	}

	public static void TokenDisableToast(Context mContext) {
		Toast.makeText(mContext,
				mContext.getString(R.string.network_tokendisable),
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Unlike the other methods, this shows the text exactly as given rather than reading it from a
	 * resource.
	 */
	public static void ShowToast(Context mContext,String toastString){
		Toast.makeText(mContext,toastString, Toast.LENGTH_SHORT).show();
	}
}

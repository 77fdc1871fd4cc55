/*
 * Adds a loading dialog to the request-starting screen base. Each of the two show methods builds a
 * fresh dialog from its own layout. The shared isLoading flag lets the first Back press cancel the
 * current jsRequest before the dialog closes. DismissDialog clears the flag and closes the dialog
 * if it is showing, and onDestroy runs it after the parent's teardown.
 */
package com.dravedor.chetaotao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dravedor.chetaotao.R;

public class ProgressActivity extends StartRequestActivity{
	public Dialog dialog;
	/**
	 * Only cleared in this class; while it is true, the first Back press on the dialog also
	 * cancels jsRequest.
	 */
	public boolean isLoading = false;
	public void ShowDialog(Context mContext) {
		dialog = new Dialog(mContext, R.style.loading);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view2 = inflater.inflate(R.layout.loading, null);
		dialog.setContentView(view2);
		dialog.setCancelable(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// A repeat count of 0 means only the initial press acts, not the repeats sent
				// while Back is held. Returning false leaves the key to the dialog's default
				// handling as well.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					if(isLoading){
						isLoading = false;
						if(jsRequest != null){
							jsRequest.cancelRequestTask();
						}
					}
					dialog.dismiss();				
				}
				return false;
			}
		});
		
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	View view2;
	public void ShowDialogNew(Context mContext) {
		dialog = new Dialog(mContext, R.style.loading);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		view2 = inflater.inflate(R.layout.progress_circle, null);
		dialog.setContentView(view2);
		dialog.setCancelable(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					if(isLoading){
						isLoading = false;
						if(jsRequest != null){
							jsRequest.cancelRequestTask();
						}
					}
					dialog.dismiss();				
				}
				return false;
			}
		});
		
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	public void DismissDialog() {
		isLoading = false;
		if (dialog!= null&& dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DismissDialog();
	}
}

/*
 * Network request for one image. It creates a BitmapTask for the URL. When a bitmap arrives, it
 * wraps it with the URL, target view and type in a BitmapData and posts it as BITMAPOK to the
 * handler given here.
 */
package com.dravedor.chetaotao.logic.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.http.connection.BitmapRequestCallback;
import com.dravedor.chetaotao.http.connection.BitmapTask;
import com.dravedor.chetaotao.http.connection.ConnectionTask;
import com.dravedor.chetaotao.logic.handler.BitmapData;

public class BitmapRequest extends Request implements BitmapRequestCallback {

	public boolean cancel;

	private ImageView image;

	private int type;

	private Handler mHandler;


	public BitmapRequest(Handler handler, String interfaceUrl, Context context,
			ImageView image, int type) {
		// The two-argument super constructor leaves Request's own handler null. Request's timeout
		// and error callbacks therefore post nothing unless setHandler is called; only success
		// reaches mHandler.
		super(interfaceUrl, context);
		mHandler = handler;
		this.image = image;
		this.type = type;
	}

	private BitmapTask bitmapTask;
	
	@Override
	protected ConnectionTask createConnectionTask() {
		bitmapTask = new BitmapTask(this, httpRequestUrl, context);
		return bitmapTask;
	}

	@Override
	public void onReceiveData(Bitmap bitmap) {
		// Posting through the handler runs caching and the view update on the handler's looper
		// thread, whatever thread calls this.
		BitmapData bitmapData = new BitmapData();
		bitmapData.setPath(httpRequestUrl);
		bitmapData.setBitmap(bitmap);
		bitmapData.setImage(image);
		bitmapData.setType(type);
		// 7: 图片下载完成
		mHandler.sendMessage(mHandler.obtainMessage(
				HandlerValues.BITMAPOK, bitmapData));
	}

}

/*
 * Looks up bitmaps by URL in three tiers: an in-memory map of soft references, then a local file
 * through BitmapUtil, then a network BitmapRequest. Network results come back as BITMAPOK messages
 * to this handler. The handler caches each result, saves it to file and passes it to the
 * IBitmapLoad listener.
 */
package com.dravedor.chetaotao.logic.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.logic.request.BitmapRequest;
import com.dravedor.chetaotao.util.commonutil.BitmapUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapHandler extends Handler {

	/**
	 * Soft references let the garbage collector reclaim bitmaps when memory runs low, so a key may
	 * still be present while its bitmap is gone.
	 */
	private HashMap<String, SoftReference<Bitmap>> caches;

	private Context context;

	private IBitmapLoad iBitmapLoad;


	public BitmapHandler(IBitmapLoad iBitmapLoad, Context context) {
		this.iBitmapLoad = iBitmapLoad;
		this.context = context;
		caches = new HashMap<String, SoftReference<Bitmap>>();

	}

	/**
	 * Returns the bitmap when it is in memory or on disk. Returns null when a download was started
	 * instead, and that result reaches the listener later through handleMessage.
	 */
	public Bitmap getBitmap(String httpurl, ImageView image, int type) {
		Bitmap bitmap = null;
		if (caches.containsKey(httpurl)) {
			SoftReference<Bitmap> rf = caches.get(httpurl);
			bitmap = rf.get();
			// The entry was reclaimed, so the stale key is dropped and lookup continues from disk
			// and then the network, as for a fresh miss.
			if (bitmap == null) {
				caches.remove(httpurl);
				bitmap = new BitmapUtil().getBitmap(httpurl, type, context);
				if (bitmap == null) {
					BitmapRequest br = new BitmapRequest(this, httpurl, context,
							image, type);
					br.getJSONResponse();
				} else {
					caches.put(httpurl, new SoftReference<Bitmap>(bitmap));
				}
			}
		} else {
			// No entry in memory, so the local file comes next. Only a disk hit is put in the
			// cache here; network results are cached in handleMessage.
			bitmap = new BitmapUtil().getBitmap(httpurl, type, context);
			if (bitmap == null) {
				BitmapRequest br = new BitmapRequest(this, httpurl, context,
						image, type);
				br.getJSONResponse();
			} else {
				caches.put(httpurl, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case HandlerValues.BITMAPOK: {
			BitmapData bitmapData = (BitmapData) msg.obj;
			if (bitmapData != null) {
				// Only a non-null bitmap is cached, saved and forwarded. A download with no bitmap
				// ends here with no callback.
				if (bitmapData.getBitmap() != null) {
					// 缓存图片到缓存
					caches.put(bitmapData.getPath(), new SoftReference<Bitmap>(
							bitmapData.getBitmap()));
					// 将图片保存到本地
					new BitmapUtil().SaveBitmapFile(bitmapData.getBitmap(),
							bitmapData.getPath(), bitmapData.type);
					if (iBitmapLoad != null) {
						iBitmapLoad.LoadFinished(bitmapData);
					}
				}
			}
		}
			break;

		default:
			break;
		}
	}
}

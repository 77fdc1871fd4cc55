/*
 * Puts a bitmap for a URL into an ImageView through a BitmapHandler. If the handler returns a
 * bitmap at once, it is applied straight away. Otherwise the download result arrives later through
 * LoadFinished.
 */
package com.dravedor.chetaotao.logic.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapAsyn implements IBitmapLoad {

	private BitmapHandler bitmapHandler;

	public BitmapAsyn(Context context) {
		bitmapHandler = new BitmapHandler(this, context);
	}

	@Override
	public void LoadFinished(BitmapData bd) {
		// The tag check drops a late result when the view has since been tagged with another URL.
		if (bd.getBitmap() != null) {
			//加载好的图片
			if(bd.getImage().getTag().equals(bd.getPath()))
			{
				bd.getImage().setImageBitmap(bd.getBitmap());
			}
		}

	}

	/**
	 * 异步设置图片
	 * 
	 * @param image
	 *            图片
	 * @param httpurl
	 *            服务器路径
	 * @param type
	 *            图片类型
	 */
	public void AsynSetBitmap(ImageView image, String httpurl,
			int type) {
		// The tag must be set before the lookup, since LoadFinished compares against it.
		image.setTag(httpurl);
		Bitmap bitmap = bitmapHandler.getBitmap(httpurl,image, type);
		if (bitmap != null) {
			//加载好的图片
			if(image.getTag().equals(httpurl))
			{
				image.setImageBitmap(bitmap);
			
			}
		}
		

	}

}

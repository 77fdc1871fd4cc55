/*
 * Looks up how many megabytes of heap the system grants this app, through the ActivityManager
 * system service.
 */
package com.dravedor.chetaotao.bitmapCache;

import android.app.ActivityManager;
import android.content.Context;

public class BitmapUtils {

	/**
	 * The app's memory class in MB.
	 */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
	}
}

// Stand-in for the Baidu map SDK on this host.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** The real SDK loads its native renderer here; the stand-in has nothing to load. */
	public static void initialize(Context context) {
	}
}

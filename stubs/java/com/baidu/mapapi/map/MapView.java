// Stand-in for the Baidu map SDK on this host: no map is drawn, the view shows as a plain light
// area; its BaiduMap keeps what the code puts on the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null)
			setBackgroundColor(0xFFE8F0E0);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Nothing is rendered, so there is nothing to pause, resume or free.
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}

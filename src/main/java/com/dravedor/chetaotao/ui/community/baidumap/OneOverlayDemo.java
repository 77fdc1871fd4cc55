/*
 * Map screen showing one marker at the coordinates passed as the string extras "lat" and "lng",
 * zoomed to level 16. It borrows OverlayDemo's title bar setup and forwards the activity lifecycle
 * to the MapView.
 */
package com.dravedor.chetaotao.ui.community.baidumap;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dravedor.chetaotao.R;

/**
 * One shop on the map, at the extras "lat" and "lng".
 */
public class OneOverlayDemo extends Activity {
	MapView mMapView = null;
	BaiduMap mBaiduMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay);
		OverlayDemo.initTitle(this, "商家位置");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Both extras must be numeric strings; a missing or non-numeric value makes parseDouble
		// throw and the screen fails to open.
		LatLng ll = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
				Double.parseDouble(getIntent().getStringExtra("lng")));
		mBaiduMap.addOverlay(new MarkerOptions().position(ll)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
		// Centres on the shop at zoom level 16, a street-level view.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 16));
	}

	@Override
	protected void onPause() {
		// The MapView must receive pause, resume and destroy from its activity, or it keeps
		// rendering and holding resources.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}

/*
 * Map screen that places a marker for each ShopData in the "locationList" extra and centres on the
 * first shop that has coordinates. Each marker carries its ShopData in an extra-info Bundle, and
 * the marker click listener reads it back to open ShopDetailActivity. The "source" extra is passed
 * along unchanged. The static initTitle helper sets the title text and the back button for this
 * screen and for OneOverlayDemo, which shares the same layout. Lifecycle calls are forwarded to
 * the MapView.
 */
package com.dravedor.chetaotao.ui.community.baidumap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.logic.response.community.service.ShopData;
import com.dravedor.chetaotao.ui.communityservice.ShopDetailActivity;

import java.util.List;

/**
 * The shops of extra "locationList" as markers, the map centred on the first; a marker opens its
 * shop's page with the list's "source".
 */
public class OverlayDemo extends Activity {
	MapView mMapView = null;
	BaiduMap mBaiduMap = null;
	private List<ShopData> list;
	private String source;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay);
		// May be null; the loop condition then adds no markers and the map keeps its default view.
		list = (List<ShopData>) getIntent().getExtras().getSerializable("locationList");
		source = getIntent().getExtras().getString("source");
		initTitle(this, "商家地图");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		boolean centred = false;
		// The null check sits in the loop condition, so a null list simply skips the loop.
		for (int i = 0; list != null && i < list.size(); i++) {
			ShopData shop = list.get(i);
			// Shops with an empty or missing lat or lng are skipped instead of failing
			// parseDouble.
			if (TextUtils.isEmpty(shop.getLat()) || TextUtils.isEmpty(shop.getLng())) {
				continue;
			}
			LatLng ll = new LatLng(Double.parseDouble(shop.getLat()),
					Double.parseDouble(shop.getLng()));
			// The cast holds because addOverlay was given MarkerOptions.
			Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(ll)
					.icon(bd));
			// The shop is stored on the marker itself, since the click listener has only the
			// Marker to go on.
			Bundle bundle = new Bundle();
			bundle.putSerializable("shopData", shop);
			marker.setExtraInfo(bundle);
			// Only the first shop with coordinates moves the camera. With shops A (no lat), B and
			// C, the map centres on B at zoom 14.
			if (!centred) {
				centred = true;
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 14));
			}
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				Intent intent = new Intent(OverlayDemo.this, ShopDetailActivity.class);
				intent.putExtra("source", source);
				// Reads back the Bundle set when the marker was added; every marker placed here
				// has one.
				intent.putExtra("shopData", marker.getExtraInfo().getSerializable("shopData"));
				startActivity(intent);
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
	}

	/**
	 * The title bar of the map screens: the title and a back button that closes the screen.
	 */
	static void initTitle(final Activity activity, String text) {
		((TextView) activity.findViewById(R.id.title)).setText(text);
		// The layout must contain views with the ids title and back, as activity_overlay does for
		// both map screens.
		activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	@Override
	protected void onPause() {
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

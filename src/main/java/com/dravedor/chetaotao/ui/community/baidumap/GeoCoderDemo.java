/*
 * Lets the user pick a place on a Baidu map and hands its name back to the calling activity.
 * onCreate sets up three things: a map tap listener, a GeoCoder that reports to this activity, and
 * a LocationClient that feeds MyLocationListenner. Both the first location fix and each map tap
 * set locationName. The name comes either straight from the fix's district and street or from a
 * reverse geocode answered in onGetReverseGeoCodeResult. The OK button returns whatever
 * locationName holds at that moment, so a later tap or reply overwrites an earlier name.
 */
package com.dravedor.chetaotao.ui.community.baidumap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.util.commonutil.StringUtil;

public class GeoCoderDemo extends Activity implements
		OnGetGeoCoderResultListener {
	/**
	 * Its replies reach the two onGet...Result methods below because the activity registers itself
	 * as its listener.
	 */
	GeoCoder mSearch = null; // 搜索模块
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;

	// UI相关
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfigeration.LocationMode mCurrentMode;

	/**
	 * 定位SDK的核心类
	 */
	LocationClient mLocClient;

	/**
	 * 自定义监听
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Cleared by the first fix, so only that fix recenters the map and names the place; later
	 * fixes, every 5000 ms, just move the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Marker from the latest tap, kept so the next tap can remove it and only one tapped marker is
	 * on the map.
	 */
	private Marker mMarkerA;
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

	private TextView btnOk, title;

	private ImageView back;
	/**
	 * Starts empty, so pressing OK before any fix or reply returns an empty name.
	 */
	private String locationName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap);
		setTitle("地理编码功能");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			public void onMapClick(LatLng point) {
				if (mMarkerA != null) {
					mMarkerA.remove();
				}
				// 创建图标
				mMarkerA = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point)
						.icon(bdA).zIndex(9));
				// The name for the tapped point is not set here; it arrives later in
				// onGetReverseGeoCodeResult.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(point));
			}

		});
		/*
		 * 使用地理编码功能，初始化编码查询实例
		 */
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Asks for bd09ll coordinates, the system the Baidu map draws in, so fixes can be placed
		// on it directly.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms; each one calls onReceiveLocation.
		option.setScanSpan(5000);
		// Asks for address data, which supplies the district and street read on the first fix.
		option.setAddrType("all");
		option.setPriority(1);
		mLocClient.setLocOption(option);
		mLocClient.start();
		InitView();
	}

	public void InitView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("位置");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnOk = (TextView) findViewById(R.id.btnOK);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent();
				i.putExtra("locationName", locationName);
				// The caller receives result code 666 with the name under the key "locationName".
				setResult(666, i);
				finish();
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
		/**
		 * 释放资源
		 */
		mMapView.onDestroy();
		// Stopping the client ends the 5000 ms location updates started in onCreate.
		mSearch.destroy();
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(GeoCoderDemo.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Clears every overlay, including the tapped marker, before drawing the geocoded point.
		mBaiduMap.clear();
		mBaiduMap
				.addOverlay(new MarkerOptions()
						.position(result.getLocation())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_gcoding)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		Toast.makeText(GeoCoderDemo.this, String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR
				&& !result.getAddress().equals("")) {
			// A successful reply builds the name from district and street, as the first fix does,
			// so a tap replaces the located name.
			locationName = StringUtil.placeName(result.getAddressDetail().district, result.getAddressDetail().street);
			Toast.makeText(GeoCoderDemo.this, locationName, Toast.LENGTH_LONG).show();
		} else {

			Toast.makeText(GeoCoderDemo.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			// On failure the name becomes this fixed status text, which OK would return as is.
			locationName = "正在定位...";
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Runs on every fix; the direction is fixed at 100 degrees, not read from the device.
			mBaiduMap.setMyLocationData(new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build());
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

				locationName = StringUtil.placeName(location.getDistrict(), location.getStreet());
				// A missing part is left out; with neither, the name stays empty and the same
				// point is reverse geocoded instead.
				if (locationName != null && !locationName.equals("")) {
					Toast.makeText(GeoCoderDemo.this, locationName, Toast.LENGTH_LONG).show();
				} else {
					mSearch.reverseGeoCode((new ReverseGeoCodeOption()
							.location(ll)));
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}

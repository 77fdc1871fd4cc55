/*
 * Shows the service home screen: a city selector plus entry tiles for car wash, maintenance,
 * buying cars and selling cars. onCreate starts a location client before wiring the views. The
 * location listener copies only the first fix into StaticValues.lat and StaticValues.lng, while
 * the client keeps running until onDestroy stops it. Tile clicks open other screens, and car wash
 * and maintenance first send the user to login when StaticValues.token is null. The city label is
 * read from StaticValues.cityName at start-up and again when a result with code 888 comes back.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.login.LoginNewActivity;
import com.dravedor.chetaotao.ui.login.city.CityActivity;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;

public class CommunityServiceActivity extends ProgressActivity implements View.OnClickListener {

	private Context mContext;
	private ImageView back;
	private TextView title;
	
	private RelativeLayout cityLayout;
	private TextView city;
	private LinearLayout washLayout;
	private LinearLayout buyCarLayout;
	private LinearLayout sellCarLayout;
	private LinearLayout maintenanceLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.community_service);
		// Kept as the context for the Intents built in onClick.
		mContext = CommunityServiceActivity.this;

		// Location is requested before InitView, and onDestroy relies on mLocClient having been
		// created here.
		getLocation();
		InitView();
	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.GONE);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("服 务");
		
		city = (TextView) findViewById(R.id.city);
		// Shows whatever city is currently held in StaticValues.cityName.
		city.setText(StaticValues.cityName);

		cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
		washLayout = (LinearLayout) findViewById(R.id.wash_layout);
		buyCarLayout = (LinearLayout) findViewById(R.id.buy_car_layout);
		sellCarLayout = (LinearLayout) findViewById(R.id.sell_car_layout);
		maintenanceLayout = (LinearLayout) findViewById(R.id.maintenance_layout);
		
		// All five areas route to onClick, which dispatches on the view id.
		cityLayout.setOnClickListener(this);
		washLayout.setOnClickListener(this);
		buyCarLayout.setOnClickListener(this);
		sellCarLayout.setOnClickListener(this);
		maintenanceLayout.setOnClickListener(this);
	}

	/**
	 * Created in getLocation and stopped in onDestroy.
	 */
	LocationClient mLocClient;
	/**
	 * Cleared on the first callback, so later fixes do not overwrite the stored coordinates.
	 */
	boolean isFirstLoc = true;

	@Override
	public void getLocation() {
		// 定位初始化
		MyLocationListenner myListener = new MyLocationListenner();
		mLocClient = new LocationClient(this.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// GPS is enabled, coordinates come in the bd09ll system, and a scan span of 1000 ms asks
		// for a repeated fix about once per second.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the periodic location requests started in getLocation before the activity is torn
		// down.
		mLocClient.stop();
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isFirstLoc) {
				isFirstLoc = false;
				new LatLng(location.getLatitude(), location.getLongitude());
				// Coordinates are stored as decimal strings, e.g. a latitude of 31.2 becomes
				// "31.2".
				StaticValues.lat = "" + location.getLatitude();
				StaticValues.lng = "" + location.getLongitude();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.city_layout:

			it = new Intent(mContext, CityActivity.class);
			// Request code 888 identifies the city picker.
			startActivityForResult(it, 888);
			break;
		case R.id.wash_layout:

			// A null token means the user is not logged in, so the login screen opens with request
			// code 999 instead of the shop list.
			if (StaticValues.token == null) {
				it = new Intent(mContext, LoginNewActivity.class);
				startActivityForResult(it, 999);
			} else {
				it = new Intent(mContext, ShopActivity.class);
				// The source extra tells the target screen which service to show.
				it.putExtra("source", "washcar");
				startActivity(it);
			}

			break;
		case R.id.maintenance_layout:
			if (StaticValues.token == null) {
				it = new Intent(mContext, LoginNewActivity.class);
				startActivityForResult(it, 999);
			} else {

				it = new Intent(mContext, WebViewActivity.class);
				it.putExtra("source", "maintain");
				startActivity(it);
			}
			break;
		case R.id.buy_car_layout:

			// Buying and selling need no login; they open WebViewActivity with source "buy" or
			// "sell".
			it = new Intent(mContext, WebViewActivity.class);
			it.putExtra("source", "buy");
			startActivity(it);
			break;
		case R.id.sell_car_layout:
			it = new Intent(mContext, WebViewActivity.class);
			it.putExtra("source", "sell");
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode: only a result of 888 refreshes the city label, and every other
		// result, including one from login, is ignored.
		switch (resultCode) {
		case 888:
			city.setText(StaticValues.cityName);
			break;
		default:
			break;
		}
	}
}

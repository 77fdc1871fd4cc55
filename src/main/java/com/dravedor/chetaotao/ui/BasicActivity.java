/*
 * Base activity that gives every screen an empty InitViews hook and a one-shot location lookup.
 * getLocation starts a Baidu LocationClient that stops itself on the first fix and writes latitude
 * and longitude as strings into the shared StaticValues fields. Other code reads those fields, and
 * they stay at their old values until the first fix arrives.
 */
package com.dravedor.chetaotao.ui;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dravedor.chetaotao.common.StaticValues;

/**
 * The activity every screen extends.
 */
public class BasicActivity extends Activity {

	/**
	 * Builds the screen's views. Screens override it and call it when they are ready.
	 */
	public void InitViews() {
	}

	/**
	 * Locates once and keeps the fix in StaticValues.lat and StaticValues.lng.
	 */
	public void getLocation() {
		// Built on the application context rather than the activity, so the client does not tie
		// itself to this screen's context.
		final LocationClient client = new LocationClient(this.getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The client stops on the first fix, so each getLocation call yields at most one
				// update; call it again for a fresh fix.
				client.stop();
				// Kept as text: a latitude of 31.25 is stored as "31.25" by string concatenation
				// of the double.
				StaticValues.lat = "" + location.getLatitude();
				StaticValues.lng = "" + location.getLongitude();
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		// Lets the client use GPS as well as network positioning.
		option.setOpenGps(true);
		// Asks for coordinates in Baidu's lat/lng system, the system the Baidu map screens expect.
		option.setCoorType("bd09ll");
		client.setLocOption(option);
		// The listener is registered and the options are set before start, so the first fix
		// already uses them.
		client.start();
	}
}

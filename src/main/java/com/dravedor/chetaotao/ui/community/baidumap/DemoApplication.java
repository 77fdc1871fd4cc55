package com.dravedor.chetaotao.ui.community.baidumap;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class DemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The Baidu map SDK must be initialised before any MapView is created.
		SDKInitializer.initialize(this);
	}
}

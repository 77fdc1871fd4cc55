package com.dravedor.chetaotao.ui.community.baidumap;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.dravedor.chetaotao.common.StaticValues;
import com.umeng.message.PushAgent;

public class DemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The Baidu map SDK must be initialised before any MapView is created.
		SDKInitializer.initialize(this);
		// The push service's id of this device, which the login reports (1026).
		StaticValues.device_token = PushAgent.getInstance(this).getRegistrationId();
	}
}

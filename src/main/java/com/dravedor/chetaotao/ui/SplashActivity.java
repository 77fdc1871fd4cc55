/*
 * Launcher activity that reads the used flag through SharedPreferencesUtil, opens MainActivity if
 * it is set or WelcomeActivity otherwise, then closes itself.
 */
package com.dravedor.chetaotao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ui.login.WelcomeActivity;
import com.dravedor.chetaotao.ui.main.MainActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

/**
 * The launcher: the guide pages on first use, the main screen once the used flag is set.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		boolean used = new SharedPreferencesUtil().isUsed(this);
		startActivity(new Intent(this, used ? MainActivity.class : WelcomeActivity.class));
		// Finishing removes the launcher from the back stack, so Back from the next screen does
		// not return here.
		finish();
	}
}

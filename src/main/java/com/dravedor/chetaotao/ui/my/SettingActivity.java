/*
 * Settings screen. It opens the push screen, the about page through WebViewActivity with source
 * "about", or the city picker for a result. When the city picker finishes with result code 888,
 * this screen sets the same code as its own result, so its caller learns the city changed once
 * settings closes. Any other result leaves this screen's result unset.
 */
package com.dravedor.chetaotao.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ui.BasicActivity;
import com.dravedor.chetaotao.ui.login.city.CityActivity;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;

/**
 * 系统设置: push notifications, about, and the city. A changed city is passed back as result 888.
 */
public class SettingActivity extends BasicActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		((TextView) findViewById(R.id.title)).setText("设 置");
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		findViewById(R.id.push_layout).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);
		findViewById(R.id.city_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.push_layout:
			startActivity(new Intent(this, PushActivity.class));
			break;
		case R.id.about_layout:
			Intent about = new Intent(this, WebViewActivity.class);
			about.putExtra("source", "about");
			startActivity(about);
			break;
		case R.id.city_layout:
			// onActivityResult does not check the request code 888; only the result code decides.
			startActivityForResult(new Intent(this, CityActivity.class), 888);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 888) {
			// Sets the code alone, with no data intent.
			setResult(888);
		}
	}
}

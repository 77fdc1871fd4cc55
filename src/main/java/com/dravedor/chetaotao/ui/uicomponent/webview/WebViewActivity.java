/*
 * Shows a page from the app's own web host, or a URL passed in by the caller, inside the LJWebView
 * found in this layout. onCreate reads the intent extras, configures the view, and then loads
 * either the given url or a fixed page chosen by the "source" keyword. Those fixed pages get the
 * token, city and location values read from StaticValues at that moment. The "cttandroid"
 * JavaScript bridge exposes this activity only to own-host pages. While the bridge is on, links to
 * other hosts are handed to an external app instead of loading in place.
 */
package com.dravedor.chetaotao.ui.uicomponent.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.StaticValues;

public class WebViewActivity  extends Activity {
	private LJWebView mLJWebView = null;
	private String webUrl;
	private String source;
	private String needToken;
	private String orderId;
	private String type;
	private ImageView back;
	TextView titleTxt;
	/**
	 * Sent as the tradeCode parameter, but only by the final fallback branch, which runs when
	 * neither url nor a known source is given.
	 */
	private String qrmsg = "http://www.2345.com/?kYOUR_REFERRAL_ID";

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		// With no extras every field stays null, so onCreate skips all the keyword branches and
		// ends in the fallback branch.
		if (intent.getExtras() != null) {
			webUrl = intent.getExtras().getString("url");
			source = intent.getExtras().getString("source");
			needToken = intent.getExtras().getString("needToken");
			orderId = intent.getExtras().getString("orderId");
			type = intent.getExtras().getString("type");
		}

		back = (ImageView) findViewById(R.id.back);
		titleTxt = (TextView) findViewById(R.id.title);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLJWebView.goBack(WebViewActivity.this);
			}
		});
		mLJWebView = (LJWebView) findViewById(R.id.web);
		mLJWebView.setTitleTxt(titleTxt);
		// 设置进度条的高度，单位像素
		mLJWebView.setBarHeight(8);		 
		// 设置支持JavaScript
		mLJWebView.setClickable(true);
		mLJWebView.setUseWideViewPort(true);
		mLJWebView.setSupportZoom(true);
		mLJWebView.setBuiltInZoomControls(true);
		mLJWebView.setJavaScriptEnabled(true);
		// 添加自定义的JavaInterface: only the app's own pages get it, and a page that has it opens
		// no other site in place (those go to the browser)
		final boolean bridged = webUrl == null || isOwnPage(webUrl);
		if (bridged) {
			mLJWebView.addJavascriptInterface(this, "cttandroid");
		}
		mLJWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 添加WebViewClient
		mLJWebView.setWebViewClient(new WebViewClient() {			 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {				 
				System.out.println("URL =" + url);			
				// Returning true below means the WebView never loads the link by itself, so each
				// branch must load it or hand it off. If no app can open an external link, the
				// error is only logged and the page stays where it was.
				if (!bridged || isOwnPage(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		//需要一个参数url
		if (webUrl != null) {
			//需要参数  needToken关键字
			if (needToken != null && needToken.equals("true")) {
				// The token and citycode are appended only when needToken is exactly the string
				// "true".
				mLJWebView.loadUrl(webUrl + "?token=" + StaticValues.token + "&citycode=" + StaticValues.cityId);
			} else {
				mLJWebView.loadUrl(webUrl);
			}
			//收藏 收藏夹页面
		} else if (source != null && source.equals("favorites")) { 
			mLJWebView.loadUrl("http://www.carportal.example/app/client/member/favorites/index?token=" + StaticValues.token);
			//订单以及申请的详情页面
		} else if (source != null && source.equals("appoint")) { 
			mLJWebView.loadUrl("http://www.carportal.example/app/client/member/orders/detail?token=" + StaticValues.token
					+ "&orderId=" + orderId);
			//余额页面
		} else if (source != null && source.equals("balance")) { 
			mLJWebView.loadUrl("http://www.carportal.example/app/client/member/mybalance/index?token=" + StaticValues.token);
			//简述页面
		} else if (source != null && source.equals("about")) { 
			mLJWebView.loadUrl("http://www.carportal.example/html/app/about.html");
			//订单页面
		} else if (source != null && source.equals("orders")) { 
			mLJWebView.loadUrl("http://www.carportal.example/app/client/member/orders/index?token=" + StaticValues.token);
			//优惠卷和洗车卷页面
		} else if (source != null && source.equals("coupon")) { 
			mLJWebView.loadUrl("http://www.carportal.example/app/client/member/coupons/index?token=" + StaticValues.token);
			//我的洗车卡打开这个页面
		} else if (source != null && source.equals("car_washing")) { 
	         mLJWebView.loadUrl("http://www.carportal.example/app/client/member/washcarcard/index?token="
						+ StaticValues.token+"&citycode="+StaticValues.cityId + "&lat="+ StaticValues.lat+ "&lng="+StaticValues.lng);
	    //service洗车页面
		} else if (source != null && source.equals("washcar")) { 
	         mLJWebView.loadUrl("http://www.carportal.example/app/client/service/washcar/index?token="
						+ StaticValues.token+"&citycode="+StaticValues.cityId + "&lat="+ StaticValues.lat+ "&lng="+StaticValues.lng);
	    //service保养的页面
		} else if (source != null && source.equals("maintain")) { 
	         mLJWebView.loadUrl("http://www.carportal.example/app/client/service/maintain/index?token="
						+ StaticValues.token+"&citycode="+StaticValues.cityId + "&lat="+ StaticValues.lat+ "&lng="+StaticValues.lng);
	   // 购车页面
		} else if (source != null && source.equals("buy")) {
	         mLJWebView.loadUrl("http://www.carportal.example/app/client/service/intent/index?citycode="+StaticValues.cityId + "&lat="+ StaticValues.lat+ "&lng="+StaticValues.lng);
	    //卖车页面
		} else if (source != null && source.equals("sell")) {
	         mLJWebView.loadUrl("http://www.carportal.example/app/client/service/saleused/index?citycode="+StaticValues.cityId + "&lat="+ StaticValues.lat+ "&lng="+StaticValues.lng);
	     //维修类中的详情页面
		}else if (source != null && source.equals("preferent")) {
	         mLJWebView.loadUrl("http://www.carportal.example/app/client/service/preferential/detail/"+ orderId);
	    //服务预约页面
		} else if (source != null && source.equals("serviceWashcar")) {
	         mLJWebView.loadUrl("http://www.carportal.example/app/client/service/appointment/appointment?serviceId="+orderId+"&type="+type+"&token="+StaticValues.token);
        //申请结果页面
		}else if (source != null && source.equals("success")) {
			// A keyword branch only runs after source was read from the extras, so the bundle here
			// cannot be null.
			Bundle bundle = getIntent().getExtras();
			String desId = bundle.getString("desId");
			mLJWebView.loadUrl("http://www.carportal.example/api/carservice/applyresult?desId="+desId);
		} else {
			// This branch also runs when the intent had no extras at all.
			intent.getExtras();
			 mLJWebView
			.loadUrl("http://www.carportal.example/carservice/app/admin/order/result?"
					+"tradeCode="+qrmsg+"&token="+StaticValues.token);
	}
}



	/**
	 * The host is compared exactly, so a subdomain, a different host, or a URI without a host
	 * (parsed host is null) counts as not own. Callers check webUrl for null before calling.
	 */
	private static boolean isOwnPage(String url) {
		return "www.carportal.example".equals(Uri.parse(url).getHost());
	}

	/**
	 * This takes String while Activity has setTitle(CharSequence), so a call with a String
	 * argument resolves here and writes the title TextView. A null argument leaves the title
	 * unchanged.
	 */
	public void setTitle(String comefromWhere) {
		if (comefromWhere != null) {
			titleTxt = (TextView) findViewById(R.id.title);
			titleTxt.setText(comefromWhere);
		}
	}

	
	
	
}

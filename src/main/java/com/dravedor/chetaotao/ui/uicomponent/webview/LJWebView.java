/*
 * LinearLayout pairing a horizontal progress bar 8 px high with a WebView filling the rest. The
 * chrome client drives the bar from load progress, hiding it at 100, and copies each page title
 * into the text view from setTitleTxt when one is set. The setters pass options straight to the
 * WebView or its settings. goBack walks the page history before closing the activity. call, talk
 * and appoint start other screens from the view's context.
 */
package com.dravedor.chetaotao.ui.uicomponent.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravedor.chetaotao.logic.response.Appoint;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.ui.message.ChatActivity;
import com.google.gson.Gson;

/**
 * A WebView under a thin progress bar that hides once the page has loaded; the page's title goes
 * into the title view given. It also holds the shop actions: call, talk and appoint.
 */
public class LJWebView extends LinearLayout {
	private Context mContext;
	private WebView mWebView;
	private ProgressBar progressBar;
	private TextView titleTxt;

	public LJWebView(Context context) {
		// Both constructors end in the two-argument one, so setup happens once.
		this(context, null);
	}

	public LJWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		// The height is in pixels and changes only through setBarHeight.
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8));
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar shows again whenever a new load reports under 100.
				progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Titles that arrive before setTitleTxt is called are dropped.
				if (titleTxt != null) {
					titleTxt.setText(title);
				}
			}
		});
	}

	public void setTitleTxt(TextView titleTxt) {
		this.titleTxt = titleTxt;
	}

	/** The progress bar's height in pixels. */
	public void setBarHeight(int height) {
		// Works because addView gave the bar layout params in the constructor; requestLayout
		// applies the new height.
		progressBar.getLayoutParams().height = height;
		progressBar.requestLayout();
	}

	public void setUseWideViewPort(boolean use) {
		mWebView.getSettings().setUseWideViewPort(use);
	}

	public void setSupportZoom(boolean support) {
		mWebView.getSettings().setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		mWebView.getSettings().setBuiltInZoomControls(enabled);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setJavaScriptEnabled(boolean enabled) {
		mWebView.getSettings().setJavaScriptEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		mWebView.getSettings().setCacheMode(mode);
	}

	@SuppressLint("JavascriptInterface")
	public void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public void setWebViewClient(WebViewClient client) {
		mWebView.setWebViewClient(client);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	/** Back in the page history, or closes the screen at its first page. */
	public void goBack(Activity activity) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// The activity is passed in because the view itself cannot close its screen.
			activity.finish();
		}
	}

	/** Dials the number. */
	public void call(String tel) {
		// ACTION_CALL places the call directly. Without the call-phone permission, startActivity
		// throws a SecurityException.
		mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
	}

	/** Opens the chat with the member that memberJson describes. */
	public void talk(String memberJson) {
		Intent intent = new Intent(mContext, ChatActivity.class);
		// Gson parses memberJson into a MemberField, passed under messageData. Malformed JSON
		// makes fromJson throw before any screen opens.
		intent.putExtra("messageData", new Gson().fromJson(memberJson, MemberField.class));
		mContext.startActivity(intent);
	}

	/** Opens the order's page. */
	public void appoint(Appoint appoint) {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		// WebViewActivity is told it is an appoint page, with the trade number as orderId.
		intent.putExtra("source", "appoint");
		intent.putExtra("orderId", appoint.getTradeNo());
		mContext.startActivity(intent);
	}
}

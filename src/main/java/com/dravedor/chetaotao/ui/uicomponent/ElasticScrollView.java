package com.dravedor.chetaotao.ui.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ScrollView with a pull-to-refresh header (layout head) above the content added by addChild.
 */
public class ElasticScrollView extends ScrollView {
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	// The header moves a third of the finger's distance.
	private static final int RATIO = 3;
	private LinearLayout inner;
	private LinearLayout headView;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView tips;
	private TextView lastUpdated;
	private int headHeight;
	private int state = DONE;
	private boolean recording;
	private float startY;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public ElasticScrollView(Context context) {
		super(context);
		init(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		addView(inner);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head, null);
		arrow = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tips = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		inner.addView(headView);
		showState();
	}

	/**
	 * Adds the content below the header.
	 */
	public void addChild(View child) {
		inner.addView(child);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (!recording && getScrollY() == 0) {
					recording = true;
					startY = ev.getY();
				}
				int pull = (int) ((ev.getY() - startY) / RATIO);
				if (recording && pull > 0) {
					state = pull >= headHeight ? RELEASE : PULL;
					headView.setPadding(0, pull - headHeight, 0, 0);
					tips.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				if (state == RELEASE) {
					state = REFRESHING;
					showState();
					refreshListener.onRefresh();
				} else {
					state = DONE;
					showState();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void onRefreshComplete() {
		state = DONE;
		lastUpdated.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		showState();
	}

	private void showState() {
		boolean refreshing = state == REFRESHING;
		headView.setPadding(0, refreshing ? 0 : -headHeight, 0, 0);
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		arrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		tips.setText(refreshing ? "正在刷新..." : "下拉刷新");
	}
}

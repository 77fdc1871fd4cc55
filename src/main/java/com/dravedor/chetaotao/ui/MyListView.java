package com.dravedor.chetaotao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.StaticValues;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-to-refresh header (layout head). Pulling works only while the list is at
 * its top and StaticValues.isShowHeadLoadView is set.
 */
public class MyListView extends ListView {
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	// The header moves a third of the finger's distance.
	private static final int RATIO = 3;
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

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head, null);
		arrow = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tips = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		showState();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && StaticValues.isShowHeadLoadView && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				int pull = (int) ((ev.getY() - startY) / RATIO);
				if (recording && pull > 0) {
					state = pull >= headHeight ? RELEASE : PULL;
					headView.setPadding(0, pull - headHeight, 0, 0);
					setSelection(0);
					tips.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				if (state == RELEASE) {
					shuaXin();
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

	/**
	 * Shows the header as refreshing, for a reload the screen starts itself.
	 */
	public void shuaXin() {
		state = REFRESHING;
		showState();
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

/*
 * Inflates the head layout and drives its pull-to-refresh states, for whichever list or scroll
 * view hosts its view. The host calls pull on each down or move event and release on up or cancel.
 * refreshing() shows the busy state for a reload the host started itself, and refreshComplete()
 * returns to hidden. The header is hidden by a top padding of minus its measured height; pulling
 * changes that padding so the header slides into view.
 */
package com.dravedor.chetaotao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravedor.chetaotao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The pull-to-refresh header (layout head) that MyListView and ElasticScrollView show above their
 * content, with its states: hidden, pulled, pulled far enough to release, refreshing.
 */
public class PullHeader {
	/**
	 * State values: DONE hidden, PULL partly out, RELEASE out far enough to refresh on release,
	 * REFRESHING busy.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	// The header moves a third of the finger's distance.
	private static final int RATIO = 3;
	public final LinearLayout view;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView tips;
	private TextView lastUpdated;
	/**
	 * Natural height of the header, measured once in the constructor. It is both the hiding offset
	 * and the pull distance needed to reach RELEASE.
	 */
	private int headHeight;
	private int state = DONE;
	/**
	 * True from the first touch seen at the top until release, so startY belongs to the current
	 * gesture.
	 */
	private boolean recording;
	private float startY;

	public PullHeader(Context context) {
		view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head, null);
		arrow = (ImageView) view.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) view.findViewById(R.id.head_progressBar);
		tips = (TextView) view.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) view.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with unspecified specs gives the header's natural height before it is ever
		// laid out; without it, headHeight would be 0.
		view.measure(0, 0);
		headHeight = view.getMeasuredHeight();
		// Starts hidden with the arrow shown.
		showState();
	}

	public boolean isRefreshing() {
		return state == REFRESHING;
	}

	/**
	 * A finger down or moving; recording starts while the content is at its top. True while the
	 * header is pulled out.
	 */
	public boolean pull(MotionEvent ev, boolean atTop) {
		// The start point is taken from the first event seen while at the top, not from the
		// finger's first touch.
		if (!recording && atTop) {
			recording = true;
			startY = ev.getY();
		}
		// Example with headHeight 60: a 240 px drag gives pull 80, which is at least 60, so the
		// state is RELEASE and the top padding is 20. A 90 px drag gives pull 30, so the state is
		// PULL and the padding is -30, which shows half of the header.
		int pull = (int) ((ev.getY() - startY) / RATIO);
		// Moving back above the start point gives pull ≤ 0, which returns false and leaves the
		// last padding in place.
		if (recording && pull > 0) {
			state = pull >= headHeight ? RELEASE : PULL;
			view.setPadding(0, pull - headHeight, 0, 0);
			tips.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
			return true;
		}
		return false;
	}

	/**
	 * The finger up: true when the header was pulled far enough, and it now shows as refreshing.
	 */
	public boolean release() {
		recording = false;
		// Anything short of RELEASE snaps back to hidden DONE.
		state = state == RELEASE ? REFRESHING : DONE;
		showState();
		return state == REFRESHING;
	}

	public void refreshing() {
		state = REFRESHING;
		showState();
	}

	public void refreshComplete() {
		state = DONE;
		// Stamps month-day hour:minute in the device's time zone, for example "最近更新:03-07 14:05".
		lastUpdated.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		showState();
	}

	private void showState() {
		boolean refreshing = state == REFRESHING;
		// A padding of 0 shows the whole header while refreshing, and a padding of -headHeight
		// tucks it away.
		view.setPadding(0, refreshing ? 0 : -headHeight, 0, 0);
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		arrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		tips.setText(refreshing ? "正在刷新..." : "下拉刷新");
	}
}

/*
 * ScrollView whose single child is an inner vertical LinearLayout, holding a PullHeader view first
 * and the caller's content after it. onTouchEvent hands down and move events to the header while a
 * listener is set and no refresh runs. On release it asks the header whether to refresh and, if
 * so, calls the listener. onRefreshComplete returns the header to rest.
 */
package com.dravedor.chetaotao.ui.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dravedor.chetaotao.ui.PullHeader;

/**
 * ScrollView with a pull-to-refresh header (layout head) above the content added by addChild.
 */
public class ElasticScrollView extends ScrollView {
	private LinearLayout inner;
	private PullHeader header;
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
		// A ScrollView accepts only one direct child, so content goes into inner through addChild
		// rather than addView.
		addView(inner);
		header = new PullHeader(context);
		inner.addView(header.view);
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
		// With no listener, or during a refresh, the header is bypassed and the view scrolls as
		// usual.
		if (refreshListener != null && !header.isRefreshing()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The second argument tells the header whether the view is scrolled to its top.
				// When pull returns true the event is consumed and the ScrollView does not scroll.
				if (header.pull(ev, getScrollY() == 0)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The listener runs only when release reports the pull went far enough. The event
				// still reaches super below, so scrolling ends normally.
				if (header.release()) {
					refreshListener.onRefresh();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void onRefreshComplete() {
		header.refreshComplete();
	}
}

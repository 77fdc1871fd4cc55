/*
 * ListView that adds a PullHeader as a non-selectable first row and feeds touch events to it. Down
 * and move events go to PullHeader.pull, with a flag that says whether the first row is visible.
 * Up and cancel events go to PullHeader.release, and a release past the threshold fires the
 * OnRefreshListener. The screen then calls onRefreshComplete when its reload is done. All of this
 * is skipped while no listener is set, while StaticValues.isShowHeadLoadView is false, or while a
 * refresh is already showing.
 */
package com.dravedor.chetaotao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dravedor.chetaotao.common.StaticValues;

/**
 * ListView with a pull-to-refresh header (layout head). Pulling works only while the list is at
 * its top and StaticValues.isShowHeadLoadView is set.
 */
public class MyListView extends ListView {
	private PullHeader header;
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
		header = new PullHeader(context);
		// Added with isSelectable false, so the header row cannot be clicked or selected. It takes
		// list position 0, which shifts adapter rows by one.
		addHeaderView(header.view, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pulls are ignored during a refresh, so a second refresh cannot start until
		// onRefreshComplete resets the header.
		if (refreshListener != null && StaticValues.isShowHeadLoadView && !header.isRefreshing()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Pins the list at its first row while the header is pulled out, so the drag grows
				// the header instead of scrolling the rows.
				if (header.pull(ev, getFirstVisiblePosition() == 0)) {
					setSelection(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release after the header passed its own height fires onRefresh.
				if (header.release()) {
					refreshListener.onRefresh();
				}
				break;
			}
		}
		// Always passed on, so normal scrolling and clicks still work alongside the pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * Shows the header as refreshing, for a reload the screen starts itself.
	 */
	public void shuaXin() {
		header.refreshing();
	}

	/**
	 * Call when the reload ends; it hides the header and stamps the update time.
	 */
	public void onRefreshComplete() {
		header.refreshComplete();
	}
}

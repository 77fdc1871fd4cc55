/*
 * Pull-to-refresh container. init inflates the header as child 0 and hides it above the content
 * with a negative top margin equal to its measured height. onInterceptTouchEvent claims a downward
 * move only while no refresh runs and the content child is at its top. onTouchEvent then moves the
 * header with the finger; on release past a zero margin it pins the header at 0, shows the
 * progress bar and calls the listener. The refreshing flag blocks further pulls until
 * finishRefresh stamps the time and hides the header again.
 */
package com.dravedor.chetaotao.ui.message;

import android.content.Context;
import android.util.AttributeSet;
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
 * Vertical layout with a pull-down header (layout refresh_top_item) above its content. Pulling
 * starts when the content is scrolled to its top; released far enough, it tells the listener.
 */
public class RefreshableView extends LinearLayout {
	private View header;
	private ImageView indicator;
	private ProgressBar progress;
	private TextView hint;
	private TextView time;
	/**
	 * Measured once in init. It is both the hidden top margin and the lowest margin a pull can
	 * reach.
	 */
	private int headerHeight;
	/**
	 * Y of the previous down or move event. Each move applies only the change since then, so the
	 * header follows step by step.
	 */
	private float lastY;
	/**
	 * Set on a qualifying release and cleared only by finishRefresh. While true, every touch is
	 * swallowed.
	 */
	private boolean refreshing;
	/**
	 * The hint texts stay empty unless their setters are called.
	 */
	private String downText = "";
	private String releaseText = "";
	private String reflashingText = "";
	private RefreshListener refreshListener;

	public interface RefreshListener {
		public void onRefresh(RefreshableView view);
	}

	public RefreshableView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
		indicator = (ImageView) header.findViewById(R.id.indicator);
		progress = (ProgressBar) header.findViewById(R.id.progress);
		hint = (TextView) header.findViewById(R.id.refresh_hint);
		time = (TextView) header.findViewById(R.id.refresh_time);
		// measure(0, 0) passes UNSPECIFIED specs, so this yields the header's natural height
		// before any layout pass.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		addView(header, 0);
		// Hidden by moving its top margin up by its full height.
		setHeaderTop(-headerHeight);
	}

	public void setDownTextString(String text) {
		downText = text;
	}

	public void setReleaseTextString(String text) {
		releaseText = text;
	}

	public void setReflashing(String text) {
		reflashingText = text;
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}

	private boolean contentAtTop() {
		// Child 1 is the content. With no content the pull is allowed; otherwise the content
		// counts as at its top only while its own scrollY is 0.
		return getChildCount() < 2 || getChildAt(1).getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		// Only a move below the previous down position is intercepted; from then on the gesture
		// goes to onTouchEvent. Taps and upward scrolls still reach the content.
		return !refreshing && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > lastY
				&& contentAtTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return true;
		}
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header follows half of the finger's movement.
			int top = Math.max(-headerHeight, lp.topMargin + (int) ((ev.getY() - lastY) / 2));
			// Updated after each move so the next move adds only its own delta.
			lastY = ev.getY();
			setHeaderTop(top);
			// Example: header 120 px, margin -120; a 300 px drag moves it by 150 to 30. That is
			// above 0, so the release text shows and letting go will refresh.
			hint.setText(top > 0 ? releaseText : downText);
			indicator.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any margin above 0 counts as far enough. A margin of exactly 0 or below springs back
			// to hidden.
			if (lp.topMargin > 0) {
				refreshing = true;
				setHeaderTop(0);
				indicator.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				hint.setText(reflashingText);
				if (refreshListener != null) {
					// Called synchronously on the UI thread. Since refreshing is cleared only in
					// finishRefresh, the caller has to call it later or the view stays locked.
					refreshListener.onRefresh(this);
				}
			} else {
				setHeaderTop(-headerHeight);
			}
			break;
		}
		// Returns true so the rest of the gesture keeps arriving here.
		return true;
	}

	public void finishRefresh() {
		refreshing = false;
		progress.setVisibility(View.GONE);
		indicator.setVisibility(View.VISIBLE);
		// Shows month-day hour:minute of the moment the refresh finished.
		time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		setHeaderTop(-headerHeight);
	}
}

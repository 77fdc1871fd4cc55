/*
 * Scrolls a ScrollView to the end of its LinearLayout content. It first switches to the UI thread,
 * then posts behind the pending layout pass so the measured height includes rows just added.
 */
package com.dravedor.chetaotao.ui.message;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Small view operations shared by the message screens.
 */
public class CommonUIOperation {
	/**
	 * Used only to reach the UI thread, so scrollToBottom may be called from any thread.
	 */
	private Activity activity;

	public CommonUIOperation(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Scrolls so the last row of the layout shows, once the layout has its new rows measured.
	 */
	public void scrollToBottom(final ScrollView scrollView, final LinearLayout layout) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						// Example: content 1200 px tall in an 800 px view gives 400. Content
						// shorter than the view gives a negative offset, which is clamped to 0.
						int offset = layout.getMeasuredHeight() - scrollView.getHeight();
						scrollView.scrollTo(0, Math.max(0, offset));
					}
				});
			}
		});
	}
}

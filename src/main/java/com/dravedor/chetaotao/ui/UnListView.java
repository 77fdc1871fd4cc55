/*
 * ListView for use inside a scrolling parent: it measures every row and takes their full height
 * instead of a clipped one.
 */
package com.dravedor.chetaotao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it takes the height of all its rows.
 */
public class UnListView extends ListView {

	public UnListView(Context context) {
		super(context);
	}

	public UnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the largest size that fits is
		// MAX_VALUE >> 2. With AT_MOST and that size, ListView adds up all its row heights.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

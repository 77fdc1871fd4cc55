/*
 * View that draws the letters A to Z in 26 equal rows of its height and turns touches into a
 * letter index. Each touch maps Y to a row and clamps it to 0..25. The index is reported only when
 * it differs from the current choice, so sliding within one letter fires once. Lifting or
 * cancelling clears the choice so the next touch reports again. Every event repaints, with the
 * chosen letter in red.
 */
package com.dravedor.chetaotao.ui.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar. Touching or sliding over a letter reports its index, 0 for A to 25 for Z.
 */
public class MySideBar extends View {
	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint();
	/**
	 * -1 means no letter is chosen.
	 */
	private int choose = -1;

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(int index);
	}

	public MySideBar(Context context) {
		super(context);
	}

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / 26f;
		paint.setAntiAlias(true);
		paint.setTextSize(cell * 0.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < 26; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			// The baseline sits at 0.8 of a cell so the letter falls inside its row; with 20 px
			// cells, A's baseline is at y 16.
			canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: height 520 gives 20 px per letter; y 45 gives 45/520*26 = 2.25, truncated to 2,
		// which is C. Y above the top or below the bottom is clamped to 0 or 25.
		int index = Math.max(0, Math.min(25, (int) (event.getY() / getHeight() * 26)));
		// Up and cancel only clear the highlight and report nothing.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (index != choose) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(index);
			}
		}
		invalidate();
		return true;
	}
}

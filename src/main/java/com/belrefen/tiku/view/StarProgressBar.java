/*
 * Draws a row of identical drawables separated by a fixed gap and sizes itself to fit them. The
 * setters store the count, gap or drawable and request a new layout, so onMeasure and onDraw both
 * work from the drawable's intrinsic size.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一排星: setNumStars 颗 setDrawId 图, 间隔 setStatPadding 像素
 */
public class StarProgressBar extends View {

	private int numStars;
	private int starPadding;
	private Drawable star;

	public StarProgressBar(Context context) {
		super(context);
	}

	public StarProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStatPadding(int starPadding) {
		this.starPadding = starPadding;
		requestLayout();
	}

	public void setNumStars(int numStars) {
		this.numStars = numStars;
		requestLayout();
		invalidate();
	}

	public void setDrawId(int resId) {
		star = ContextCompat.getDrawable(getContext(), resId);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		if (star != null && numStars > 0) {
			// Gaps fall only between stars, so 5 stars of 20 px with 4 px padding measure 5*20 +
			// 4*4 = 116 px. With no drawable or no stars the wanted size is 0 by 0, and
			// resolveSize then applies the parent's spec.
			w = numStars * star.getIntrinsicWidth() + (numStars - 1) * starPadding;
			h = star.getIntrinsicHeight();
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (star == null) {
			return;
		}
		int w = star.getIntrinsicWidth();
		for (int i = 0; i < numStars; i++) {
			// Star i starts at i*(w+padding), which matches the measured width; the third star
			// (i=2) of 20 px with a 4 px gap starts at 48.
			int left = i * (w + starPadding);
			star.setBounds(left, 0, left + w, star.getIntrinsicHeight());
			star.draw(canvas);
		}
	}
}

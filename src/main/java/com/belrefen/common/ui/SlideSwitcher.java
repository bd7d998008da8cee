/*
 * Draws a switch as a rounded track and a white knob, both sized from the view's height, and keeps
 * the on/off state in open. Taps go to its own onClick, which flips the state and then tells the
 * listener; setOpen only redraws.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a knob at the right when open. A tap flips it and tells
 * the listener; setOpen does not.
 */
public class SlideSwitcher extends View implements View.OnClickListener {

	public interface OnSwitchListener {

		void onSwitchChanged(SlideSwitcher view, boolean isOpen);
	}

	private boolean open;
	private OnSwitchListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlideSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setSlideListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	public void setOpen(boolean open) {
		this.open = open;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// The state is flipped before the callback, so the listener gets the new value.
		setOpen(!open);
		if (listener != null) {
			listener.onSwitchChanged(this, open);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(open ? Color.rgb(0x2A, 0x8C, 0xE8) : Color.rgb(0xCC, 0xCC, 0xCC));
		// A corner radius of h/2 makes both ends of the track half circles.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		float r = h / 2 - 2;
		// The knob's radius is 2 px less than half the height, and its center sits h/2 in from
		// either end; e.g. in a 60x30 view the center is at x 15 when closed and 45 when open,
		// with radius 13.
		canvas.drawCircle(open ? w - h / 2 : h / 2, h / 2, r, paint);
	}
}

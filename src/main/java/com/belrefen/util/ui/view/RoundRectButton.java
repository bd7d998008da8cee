/*
 * Draws the background as a StateListDrawable of three rounded GradientDrawables, and rebuilds it
 * whenever a colour or the corner changes.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button on a round-cornered solid background: one colour each for normal, pressed and
 * disabled.
 */
public class RoundRectButton extends TextView {

	private int corner;
	private int normal = 0xFF2A8CE8, pressed = 0xFF2A8CE8, disabled = 0xFFA9A9A9;

	public RoundRectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default corner is 4dp turned into pixels; setCorner takes pixels directly.
		corner = (int) (4 * getResources().getDisplayMetrics().density);
		updateBackground();
	}

	public void setColors(int normal, int pressed, int disabled) {
		this.normal = normal;
		this.pressed = pressed;
		this.disabled = disabled;
		updateBackground();
	}

	public void setCorner(int corner) {
		this.corner = corner;
		updateBackground();
	}

	/** one colour for every state */
	public void setBgColor(int color) {
		setColors(color, color, color);
	}

	private GradientDrawable shape(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(corner);
		return d;
	}

	private void updateBackground() {
		StateListDrawable bg = new StateListDrawable();
		// A StateListDrawable uses the first entry that matches, so disabled comes first and wins
		// over pressed. The empty set matches any state, so it must stay last.
		bg.addState(new int[] { -android.R.attr.state_enabled }, shape(disabled));
		bg.addState(new int[] { android.R.attr.state_pressed }, shape(pressed));
		bg.addState(new int[0], shape(normal));
		setBackgroundDrawable(bg);
	}
}

/*
 * Counts the text up from 0 to the given number over 800 ms with a ValueAnimator, writing each
 * animated int as the text.
 */
package com.belrefen.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a number by counting up to it from 0.
 */
public class AscendingTextView extends TextView {

	private ValueAnimator animator;

	public AscendingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumber(int number) {
		// Cancels a running count first so two animators don't write the text at once.
		if (animator != null) {
			animator.cancel();
		}
		// A negative number counts down from 0 to it instead.
		animator = ValueAnimator.ofInt(0, number);
		animator.setDuration(800);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}

/*
 * A text view that shows the number of days left before the exam through a formatted string
 * resource.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.R;

/**
 * desc: 考试倒计时 (天)
 */
public class CountDownView extends TextView {

	public CountDownView(Context context) {
		super(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountDown(int days) {
		// home_countdown_days has to take one integer argument, which receives days.
		setText(getResources().getString(R.string.home_countdown_days, days));
	}
}

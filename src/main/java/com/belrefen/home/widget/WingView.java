/*
 * A text view whose top icon marks it as either the sign-in counter or the answer counter.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.R;

/**
 * desc: 首页两侧的数字"翅膀": type 1 答题数, 2 签到天数
 */
public class WingView extends TextView {

	public WingView(Context context) {
		super(context);
	}

	public WingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(short type) {
		// Only type 2 shows the sign-in icon; 1 and any other value show the answer icon, placed
		// above the text.
		setCompoundDrawablesWithIntrinsicBounds(0,
				type == 2 ? R.drawable.home_wing_signin : R.drawable.home_wing_answer, 0, 0);
	}
}

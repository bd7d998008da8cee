/*
 * Lays out one text view per tag in a horizontal row, and removes the old ones on each setTags
 * call.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of small text tags, one per entry given to setTags.
 */
public class TagGroup extends LinearLayout {

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** replaces the tags shown */
	public void setTags(String... tags) {
		removeAllViews();
		// 6 dp in pixels sets the side padding and the right margin, and half of it the top and
		// bottom padding; e.g. 12 and 6 px at density 2.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		for (String tag : tags) {
			TextView view = new TextView(getContext());
			view.setText(tag);
			// A size without a unit is taken as 12 sp.
			view.setTextSize(12);
			view.setTextColor(0xFFE58657);
			view.setPadding(pad, pad / 2, pad, pad / 2);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = pad;
			addView(view, params);
		}
	}
}

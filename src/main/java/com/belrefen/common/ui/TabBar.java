/*
 * setTabs rebuilds the row with one equal-width TextView per title, tags each with its index and
 * checks tab 0 without telling the listener. A tap reads the index from the tag, recolors the tabs
 * through check, and reports the index only when it differs from the checked one.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs made from setTabs(titles); a tap checks that tab and tells the listener its
 * index.
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

	public interface OnTabCheckedChangeListener {
		void onTabCheckedChanged(TabBar tab, int index);
	}

	private OnTabCheckedChangeListener listener;
	private int checked;

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabs(String[] titles) {
		removeAllViews();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, pad, 0, pad);
			// onClick reads this index back, so every tab must carry it.
			tab.setTag(i);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Resets the selection to tab 0 without a callback.
		check(0);
	}

	public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener l) {
		listener = l;
	}

	private void check(int index) {
		checked = index;
		// Every child is cast to TextView, so the row must hold only the tabs that setTabs adds.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == index ? 0xFF2F9BF5 : Color.DKGRAY);
		}
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// Tapping the tab that is already checked does nothing.
		if (index != checked) {
			check(index);
			if (listener != null) {
				listener.onTabCheckedChanged(this, index);
			}
		}
	}
}

/*
 * Lays out a horizontal row of equal-width text options with one of them highlighted. setTexts
 * rebuilds the row and highlights the first option; a click on another option moves the highlight
 * and then tells the listener, while a click on the current one does nothing.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一排互斥的选项，第一个默认选中；点另一个时通知监听者
 */
public class ComboGroup extends LinearLayout implements View.OnClickListener {

	public interface OnSelectedChangedListener {
		void onSelectedChanged(ComboGroup comboGroup, int position);
	}

	private OnSelectedChangedListener listener;
	/**
	 * Index of the highlighted option; setTexts resets it to 0, even for an empty array.
	 */
	private int selected;

	public ComboGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTexts(String[] texts) {
		removeAllViews();
		for (int i = 0; i < texts.length; i++) {
			TextView item = new TextView(getContext());
			item.setText(texts[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 24, 0, 24);
			item.setTag(i);
			item.setOnClickListener(this);
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// This initial selection does not go through onClick, so the listener is not told about
		// option 0.
		select(0);
	}

	public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
		this.listener = listener;
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView item = (TextView) getChildAt(i);
			item.setSelected(i == position);
			// The selected option turns blue and every other option turns grey.
			item.setTextColor(i == position ? 0xFF2A8CE8 : 0xFF999999);
		}
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (position != selected) {
			select(position);
			if (listener != null) {
				listener.onSelectedChanged(this, position);
			}
		}
	}
}

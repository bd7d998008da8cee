package com.belrefen.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belrefen.util.ui.listener.MediaEventListener;

/**
 * Bottom category bar. Its children are the items; a tapped item is selected and reported to the
 * listener as onEvent(item, position + 1), counting from 1 as the bar shows them.
 * selectItem counts from 0.
 */
public class CategoryBarLayout extends LinearLayout implements View.OnClickListener {

	private MediaEventListener listener;

	public CategoryBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
		selectItem(0);
	}

	public void setEventListener(MediaEventListener listener) {
		this.listener = listener;
	}

	public void selectItem(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		int index = indexOfChild(v);
		selectItem(index);
		if (listener != null) {
			listener.onEvent(v, index + 1);
		}
	}
}

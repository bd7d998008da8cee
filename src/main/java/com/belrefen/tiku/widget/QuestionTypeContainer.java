/*
 * Builds a horizontal row of equal-width labels, one per question type, each holding its
 * QuestionType as its tag. A click highlights that label and then tells the listener, while
 * setSelectedType highlights by type id without notifying, so the row can be synced from outside.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.model.QuestionType;

import java.util.List;

/**
 * 一排题型，点一个就选中它并告诉监听者；setSelectedType 只改选中，不通知
 */
public class QuestionTypeContainer extends LinearLayout implements View.OnClickListener {

	public interface OnItemChangeListener {
		void onItemChanged(QuestionTypeContainer container, QuestionType type);
	}

	private OnItemChangeListener listener;

	public QuestionTypeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.listener = listener;
	}

	public void setTypes(List<QuestionType> types) {
		// Rebuilding drops any previous highlight, and nothing is highlighted until
		// setSelectedType or a click.
		removeAllViews();
		for (QuestionType type : types) {
			TextView item = new TextView(getContext());
			item.setText(type.getName());
			item.setTag(type);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			item.setPadding(0, 20, 0, 20);
			item.setOnClickListener(this);
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setSelectedType(int typeId) {
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			QuestionType type = (QuestionType) item.getTag();
			// Every label is compared, so no label lights up when the id is absent, and more than
			// one does if several types share the id.
			item.setSelected(type.getTypeId() == typeId);
			((TextView) item).setTextColor(item.isSelected() ? type.getColor() : 0xFF666666);
		}
	}

	@Override
	public void onClick(View v) {
		QuestionType type = (QuestionType) v.getTag();
		// The highlight changes before the listener runs, so the listener sees the new selection;
		// a click on the type already selected still notifies.
		setSelectedType(type.getTypeId());
		if (listener != null) {
			listener.onItemChanged(this, type);
		}
	}
}

/*
 * One row of the exam-date or subject picker. It shows either a formatted date or a subject name
 * and sets the activated state from the item's selected flag, so the row drawables can show the
 * choice.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.account.model.ExamDate;
import com.belrefen.account.model.Subject;
import com.belrefen.common.util.DateUtil;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * desc: 开考日期/科目选择的一项; 选中的显示为激活状态
 */
public class ExamDateItemView extends AbsLinearLayout {

	private TextView nameText;

	public ExamDateItemView(Context context) {
		super(context);
	}

	public ExamDateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		// Runs before any data is set, so nameText exists when onSetData is called.
		nameText = (TextView) findViewById(R.id.ac_tv_exam_item);
	}

	@Override
	protected void onSetData(Object data) {
		// Any data that is not an ExamDate is cast to Subject, so callers may pass only these two
		// types.
		if (data instanceof ExamDate) {
			ExamDate date = (ExamDate) data;
			nameText.setText(DateUtil.format(date.getDate(), "yyyy-MM-dd"));
			// Activation is set on every bind, so a reused row does not keep the previous item's
			// state.
			setActivated(date.isSelected());
		} else {
			Subject subject = (Subject) data;
			nameText.setText(subject.getName());
			setActivated(subject.isSelected());
		}
	}
}

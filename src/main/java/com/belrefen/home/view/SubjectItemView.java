/*
 * Shows one subject's name in a list row and marks the row activated when it is the account's
 * current subject.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.model.Subject;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * desc: 左侧科目列表的一行; 当前科目显示为激活状态
 */
public class SubjectItemView extends AbsLinearLayout {

	private TextView nameText;

	public SubjectItemView(Context context) {
		super(context);
	}

	public SubjectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		// onInit binds nameText, which onSetData relies on afterwards.
		nameText = (TextView) findViewById(R.id.home_tv_subject_name);
	}

	@Override
	protected void onSetData(Object data) {
		Subject subject = (Subject) data;
		nameText.setText(subject.getName());
		// The numeric id is turned into text before comparing because AccountManager holds the
		// current subject id as a string; id 7 matches "7".
		setActivated(("" + subject.getId()).equals(AccountManager.getInstance().getSubjectId()));
	}
}

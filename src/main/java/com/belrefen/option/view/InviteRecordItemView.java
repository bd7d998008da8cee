/*
 * Binds one invited friend who has registered to a row: nickname, mobile number and registration
 * day.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.util.DateUtil;
import com.belrefen.option.model.InviteRecord;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * 已邀请注册的好友 (op_item_invite_student_register): 昵称, 手机号, 注册日期
 */
public class InviteRecordItemView extends AbsLinearLayout {

	private TextView nameView;
	private TextView mobileView;
	private TextView timeView;

	public InviteRecordItemView(Context context) {
		super(context);
	}

	public InviteRecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.op_tv_invite_name);
		mobileView = (TextView) findViewById(R.id.op_tv_invite_mobile);
		timeView = (TextView) findViewById(R.id.op_tv_invite_time);
	}

	@Override
	protected void onSetData(Object data) {
		// Data must be an InviteRecord; any other object makes the cast throw ClassCastException.
		InviteRecord record = (InviteRecord) data;
		nameView.setText(record.getNickname());
		mobileView.setText(record.getMobile());
		// The mobile number is shown exactly as the record holds it, and the registration time is
		// cut to the day with yyyy-MM-dd.
		timeView.setText(DateUtil.format(record.getRegisterTime(), "yyyy-MM-dd"));
	}

	@Override
	protected void onClose() {
	}
}

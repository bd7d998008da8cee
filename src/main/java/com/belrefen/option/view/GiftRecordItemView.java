/*
 * Binds one gift-course record to a row with its title and the gift time rendered by DateUtil.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.util.DateUtil;
import com.belrefen.option.model.GiftCourse;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * 赠送课程记录 (op_item_course_gift_recond): 课程名称和赠送日期
 */
public class GiftRecordItemView extends AbsLinearLayout {

	private TextView titleView;
	private TextView timeView;

	public GiftRecordItemView(Context context) {
		super(context);
	}

	public GiftRecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		titleView = (TextView) findViewById(R.id.op_tv_gift_record_title);
		timeView = (TextView) findViewById(R.id.op_tv_gift_record_time);
	}

	@Override
	protected void onSetData(Object data) {
		GiftCourse gift = (GiftCourse) data;
		titleView.setText(gift.getTitle());
		// Only the day is shown, as yyyy-MM-dd; any time-of-day part of getTime() is left out of
		// the text.
		timeView.setText(DateUtil.format(gift.getTime(), "yyyy-MM-dd"));
	}

	@Override
	protected void onClose() {
	}
}

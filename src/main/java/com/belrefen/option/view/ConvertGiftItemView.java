/*
 * Shows one redeemable course title as a cell whose colours reflect whether the course is selected
 * and whether it can be redeemed.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.option.model.GiftCourse;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * 可兑换课程格子 (op_item_convert_gift): 选中的课程用主色底, 不可兑换的(status 不为 1)用灰色字
 */
public class ConvertGiftItemView extends AbsLinearLayout {

	private TextView titleView;

	public ConvertGiftItemView(Context context) {
		super(context);
	}

	public ConvertGiftItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		titleView = (TextView) findViewById(R.id.op_tv_gift_title);
	}

	@Override
	protected void onSetData(Object data) {
		GiftCourse gift = (GiftCourse) data;
		titleView.setText(gift.getTitle());
		// Both branches set background and text colour, so a reused cell never keeps the look of
		// the course it showed before. Selected wins over status: a selected course uses the main
		// colour even when its status is not 1.
		if (gift.isSelected()) {
			titleView.setBackgroundColor(getResources().getColor(R.color.app_main_color));
			titleView.setTextColor(getResources().getColor(R.color.white));
		} else {
			titleView.setBackgroundColor(getResources().getColor(R.color.white));
			titleView.setTextColor(getResources().getColor(gift.getStatus() == 1 ? R.color.gen_txt_title
					: R.color.gen_txt_tint_content));
		}
	}

	@Override
	protected void onClose() {
	}
}

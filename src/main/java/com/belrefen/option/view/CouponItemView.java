/*
 * Binds one coupon to its row: the amount through the op_coupon_amount format string, the name and
 * condition as given, and the validity period as start and end dates.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.util.DateUtil;
import com.belrefen.option.model.Coupon;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * 优惠券 (listview_item_coupon): 面额, 名称, 使用条件, 有效期
 */
public class CouponItemView extends AbsLinearLayout {

	private TextView amountView;
	private TextView nameView;
	private TextView conditionView;
	private TextView timeView;

	public CouponItemView(Context context) {
		super(context);
	}

	public CouponItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		amountView = (TextView) findViewById(R.id.option_tv_coupon_amount);
		nameView = (TextView) findViewById(R.id.option_tv_coupon_name);
		conditionView = (TextView) findViewById(R.id.option_tv_coupon_condition);
		timeView = (TextView) findViewById(R.id.option_tv_coupon_time);
	}

	@Override
	protected void onSetData(Object data) {
		Coupon coupon = (Coupon) data;
		// String.format fills the amount into the resource pattern, so the pattern's placeholder
		// must suit the type returned by getAmount or formatting throws.
		amountView.setText(String.format(getResources().getString(R.string.op_coupon_amount), coupon.getAmount()));
		nameView.setText(coupon.getName());
		conditionView.setText(coupon.getCondition());
		// Both ends use the dotted yyyy.MM.dd pattern and are joined by a single hyphen with no
		// spaces.
		timeView.setText(DateUtil.format(coupon.getStartTime(), "yyyy.MM.dd") + "-"
				+ DateUtil.format(coupon.getEndTime(), "yyyy.MM.dd"));
	}

	@Override
	protected void onClose() {
	}
}

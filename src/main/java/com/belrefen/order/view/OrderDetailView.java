/*
 * Shows the details of one order, including invoice fields, with pay and cancel actions while it
 * is unpaid. onSetData binds an OrderInfo and shows the action bar only for status 1, and
 * showCancelled flips the held order to status 0 and rebinds it. Clicks reach the UI event
 * listener as 16 for pay and 17 with the order for cancel; stateText is shared with
 * OrderKeItemView.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * 订单详情：订单与发票信息；未支付时可继续支付（事件16）或取消（事件17，参数为订单）。
 */
public class OrderDetailView extends AbsLinearLayout implements View.OnClickListener {

	private TextView nameView;
	private TextView numberView;
	private TextView priceView;
	private TextView timeView;
	private TextView stateView;
	private TextView billView;
	private View actions;
	private OrderInfo order;

	public OrderDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0 已取消，1 待支付，2 已支付 */
	static int stateText(int orderStatus) {
		// Any status other than 0 or 1 falls to the paid text, so for example 3 shows as paid.
		switch (orderStatus) {
		case 0:
			return R.string.od_state_cancelled;
		case 1:
			return R.string.od_state_unpaid;
		default:
			return R.string.od_state_paid;
		}
	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.od_detail_name);
		numberView = (TextView) findViewById(R.id.od_detail_number);
		priceView = (TextView) findViewById(R.id.od_detail_price);
		timeView = (TextView) findViewById(R.id.od_detail_time);
		stateView = (TextView) findViewById(R.id.od_detail_state);
		billView = (TextView) findViewById(R.id.od_detail_bill);
		actions = findViewById(R.id.od_detail_actions);
		findViewById(R.id.od_detail_pay).setOnClickListener(this);
		findViewById(R.id.od_detail_cancel).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		// Data of any other type is ignored and the previous bindings stay.
		if (data instanceof OrderInfo) {
			order = (OrderInfo) data;
			nameView.setText(order.courseName);
			numberView.setText(mContext.getString(R.string.od_number, order.orderId));
			priceView.setText(mContext.getString(R.string.od_price, order.payPrice));
			timeView.setText(order.orderTime);
			stateView.setText(stateText(order.orderStatus));
			billView.setText(mContext.getString(R.string.od_bill, order.billTitle, order.billName,
					order.billPhone, order.billAddress));
			actions.setVisibility(order.orderStatus == 1 ? View.VISIBLE : View.GONE);
		}
	}

	public void showCancelled() {
		if (order != null) {
			// Mutates the shared OrderInfo, so other holders of it also see status 0; the rebind
			// hides the action bar.
			order.orderStatus = 0;
			onSetData(order);
		}
	}

	@Override
	public void onClick(View v) {
		if (mUIEventListener == null) {
			return;
		}
		if (v.getId() == R.id.od_detail_pay) {
			mUIEventListener.update((short) 16);
		} else {
			mUIEventListener.update((short) 17, order);
		}
	}
}

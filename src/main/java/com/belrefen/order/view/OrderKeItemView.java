/*
 * Binds one course order to a list row, with pay and cancel buttons only for unpaid orders (status
 * 1), and forwards clicks to the UI event listener with the codes in the class comment. Its state
 * label comes from OrderDetailView.stateText.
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
 * 课程订单行：名称、金额、状态；未支付时可继续支付或取消。
 * 事件：250 拨打客服，251 取消，252 继续支付，253 查看详情（参数为订单）。
 */
public class OrderKeItemView extends AbsLinearLayout implements View.OnClickListener {

	private TextView nameView;
	private TextView priceView;
	private TextView stateView;
	private View payButton;
	private View cancelButton;
	private OrderInfo order;

	public OrderKeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.od_ke_name);
		priceView = (TextView) findViewById(R.id.od_ke_price);
		stateView = (TextView) findViewById(R.id.od_ke_state);
		payButton = findViewById(R.id.od_ke_pay);
		cancelButton = findViewById(R.id.od_ke_cancel);
		payButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		findViewById(R.id.od_ke_call).setOnClickListener(this);
		// Clicks on the row outside the three buttons reach onClick with the row as the view and
		// fall to the details event.
		setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		if (data instanceof OrderInfo) {
			order = (OrderInfo) data;
			nameView.setText(order.courseName);
			priceView.setText(mContext.getString(R.string.od_price, order.payPrice));
			stateView.setText(OrderDetailView.stateText(order.orderStatus));
			// One visibility value drives both buttons, so they always appear or hide together.
			int unpaid = order.orderStatus == 1 ? View.VISIBLE : View.GONE;
			payButton.setVisibility(unpaid);
			cancelButton.setVisibility(unpaid);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener every click is dropped.
		if (mUIEventListener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.od_ke_call) {
			mUIEventListener.update((short) 250);
		} else if (id == R.id.od_ke_cancel) {
			mUIEventListener.update((short) 251, order);
		} else if (id == R.id.od_ke_pay) {
			mUIEventListener.update((short) 252, order);
		} else {
			mUIEventListener.update((short) 253, order);
		}
	}
}

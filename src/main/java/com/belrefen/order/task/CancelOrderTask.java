/*
 * Sends cancelOrder to the Order endpoint with the id of the order given to the constructor.
 */
package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 取消未支付的订单
 */
public class CancelOrderTask extends TaskCode {

	private OrderInfo order;

	public CancelOrderTask(TaskListener l, OrderInfo order, short tag) {
		super(l, tag);
		this.order = order;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Order";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("order_id", order.orderId);
		BaseApi.putActionParams(args, "cancelOrder");
		return args;
	}

	/**
	 * Nothing is read from the response body; the task holds no result, and the passed OrderInfo
	 * is not changed here.
	 */
	@Override
	protected void parseData(String json) {
	}
}

/*
 * Fetches one order by id; only orderId of the OrderInfo passed in is used for the request.
 */
package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情；bill 为 true 时连同发票信息一起解析
 */
public class OrderDetailTask extends TaskCode {

	private OrderInfo order;
	private boolean bill;

	public OrderDetailTask(TaskListener l, short tag, OrderInfo order, boolean bill) {
		super(l, tag);
		this.order = order;
		this.bill = bill;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Order";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("order_id", order.orderId);
		BaseApi.putActionParams(args, "getOrderInfo");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		JSONObject info = new JSONObject(json).getJSONObject("orderInfo");
		// The field is replaced with a new OrderInfo, so the caller's object is left as it was and
		// the full details are read through getOrder. getJSONObject throws when orderInfo is
		// missing, before the field is replaced.
		order = new OrderInfo();
		if (bill) {
			order.parseBillOrder(info);
		} else {
			order.parseCourseOrder(info);
		}
	}

	public OrderInfo getOrder() {
		return order;
	}
}

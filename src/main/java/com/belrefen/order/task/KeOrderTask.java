/*
 * Loads one page of course orders. getParams sends the page number with action getKeOrders, and
 * parseData turns each entry of orderList into an OrderInfo via parseCourseOrder.
 */
package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程订单列表，按页加载
 */
public class KeOrderTask extends TaskCode {

	private int page;
	private List<OrderInfo> orders;

	public KeOrderTask(TaskListener l, int page, short tag) {
		super(l, tag);
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Order";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("page", "" + page);
		BaseApi.putActionParams(args, "getKeOrders");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// A fresh list is made on each parse and stays empty when orderList is absent; getOrders
		// returns null only before any parse.
		orders = new ArrayList<OrderInfo>();
		JSONArray list = new JSONObject(json).optJSONArray("orderList");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				OrderInfo item = new OrderInfo();
				// getJSONObject throws JSONException for an entry that is not an object, which
				// ends the parse.
				item.parseCourseOrder(list.getJSONObject(i));
				orders.add(item);
			}
		}
	}

	public List<OrderInfo> getOrders() {
		return orders;
	}
}

/*
 * Loads one page of question-bank orders with action getTikuOrders and parses each entry of
 * orderList into an OrderGroup with its papers.
 */
package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.order.model.OrderGroup;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题库订单列表，按页加载
 */
public class TikuOrderTask extends TaskCode {

	private int page;
	/**
	 * Read directly; it is null until parseData runs, then a new list on each parse.
	 */
	public List<OrderGroup> orders;

	public TikuOrderTask(TaskListener l, short tag, int page) {
		super(l, tag);
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Order";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("page", "" + page);
		BaseApi.putActionParams(args, "getTikuOrders");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// An absent orderList gives an empty list rather than null; a non-object entry throws
		// JSONException and ends the parse.
		orders = new ArrayList<OrderGroup>();
		JSONArray list = new JSONObject(json).optJSONArray("orderList");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				orders.add(new OrderGroup(list.getJSONObject(i)));
			}
		}
	}
}

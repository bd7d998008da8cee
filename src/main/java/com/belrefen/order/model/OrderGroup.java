/*
 * Builds one question-bank order from JSON, together with an OrderChild for each entry of its
 * papers array.
 */
package com.belrefen.order.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 题库订单：一个订单含若干试卷
 */
public class OrderGroup {

	public String orderId;
	public String title;
	public String price;
	public String orderTime;
	private List<OrderChild> children;

	public OrderGroup(JSONObject obj) {
		orderId = obj.optString("orderid");
		title = obj.optString("title");
		price = obj.optString("price");
		orderTime = obj.optString("orderTime");
		// children is never null: with no papers array the list stays empty, so callers can
		// iterate it without a check.
		children = new ArrayList<OrderChild>();
		JSONArray papers = obj.optJSONArray("papers");
		if (papers != null) {
			for (int i = 0; i < papers.length(); i++) {
				children.add(new OrderChild(papers.optJSONObject(i)));
			}
		}
	}

	public List<OrderChild> getChildren() {
		return children;
	}
}

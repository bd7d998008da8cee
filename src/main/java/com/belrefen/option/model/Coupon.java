/*
 * Coupon read from a JSON object. Name, amount and condition are kept as strings, with no numeric
 * parsing of the amount, and the validity window as two longs. Missing keys give empty strings or
 * 0.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 优惠券: 名称, 面额, 使用条件, 有效期(秒)
 */
public class Coupon {

	private String name;
	private String amount;
	private String condition;
	private long startTime;
	private long endTime;

	public Coupon(JSONObject jo) {
		name = jo.optString("name");
		amount = jo.optString("amount");
		condition = jo.optString("condition");
		startTime = jo.optLong("start_time");
		endTime = jo.optLong("end_time");
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getCondition() {
		return condition;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}

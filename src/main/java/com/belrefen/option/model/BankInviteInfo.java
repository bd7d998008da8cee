/*
 * Per-question-bank invite totals read from a JSON object; missing keys become an empty string or
 * 0 through optString and optInt.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 题库邀请统计: 题库名称, 邀请做题次数, 邀请学员人数
 */
public class BankInviteInfo {

	private String name;
	private int timeNum;
	private int stuNum;

	public BankInviteInfo(JSONObject jo) {
		name = jo.optString("name");
		timeNum = jo.optInt("time_num");
		stuNum = jo.optInt("stu_num");
	}

	public String getName() {
		return name;
	}

	public int getTimeNum() {
		return timeNum;
	}

	public int getStuNum() {
		return stuNum;
	}
}

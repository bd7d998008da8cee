/*
 * Calendar activity read from a JSON object with name, time window, detail address and date.
 * Missing keys give empty strings or 0. The calendar adapter looks these up under yyyyMMdd keys.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 日历上的活动(限制)信息: 名称, 起止时间(秒), 详情地址, 日期(yyyyMMdd)
 */
public class RestrictInfo {

	private String name;
	private long startTime;
	private long endTime;
	private String url;
	private String date;

	public RestrictInfo(JSONObject jo) {
		name = jo.optString("name");
		startTime = jo.optLong("start_time");
		endTime = jo.optLong("end_time");
		url = jo.optString("url");
		date = jo.optString("date");
	}

	public String getName() {
		return name;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getUrl() {
		return url;
	}

	public String getDate() {
		return date;
	}
}

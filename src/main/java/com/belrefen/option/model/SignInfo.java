/*
 * One day's sign state read from a JSON object, with setters so the counts and signed flag can be
 * changed after parsing.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 某一天的签到信息: 是否已签, 连续签到天数, 累计签到天数, 日期(yyyy-MM-dd)
 */
public class SignInfo {

	private boolean signed;
	private int continuousDays;
	private int totalDays;
	private String date;

	public SignInfo(JSONObject jo) {
		// Signed only when is_sign is exactly 1; any other value or a missing key counts as not
		// signed.
		signed = jo.optInt("is_sign") == 1;
		continuousDays = jo.optInt("continuous_days");
		totalDays = jo.optInt("total_days");
		date = jo.optString("date");
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public int getContinuousDays() {
		return continuousDays;
	}

	public void setContinuousDays(int continuousDays) {
		this.continuousDays = continuousDays;
	}

	public int getTotalDays() {
		return totalDays;
	}

	public void setTotalDays(int totalDays) {
		this.totalDays = totalDays;
	}

	public String getDate() {
		return date;
	}
}

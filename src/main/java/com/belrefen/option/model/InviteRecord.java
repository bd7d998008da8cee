/*
 * One invited friend read from a JSON object: nickname, mobile number and registration time;
 * missing keys give empty strings or 0.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 邀请记录: 被邀请的注册好友(昵称, 手机号, 注册时间 秒)
 */
public class InviteRecord {

	private String nickname;
	private String mobile;
	private long registerTime;

	public InviteRecord(JSONObject jo) {
		nickname = jo.optString("nickname");
		mobile = jo.optString("mobile");
		registerTime = jo.optLong("register_time");
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public long getRegisterTime() {
		return registerTime;
	}
}

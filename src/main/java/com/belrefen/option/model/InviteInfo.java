/*
 * Invite links and invited count read from a JSON object; missing keys give empty strings or 0.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 邀请信息: 邀请地址, 规则地址, 已邀请人数
 */
public class InviteInfo {

	private String inviteUrl;
	private String ruleUrl;
	private int inviteNum;

	public InviteInfo(JSONObject jo) {
		inviteUrl = jo.optString("invite_url");
		ruleUrl = jo.optString("rule_url");
		inviteNum = jo.optInt("invite_num");
	}

	public String getInviteUrl() {
		return inviteUrl;
	}

	public String getRuleUrl() {
		return ruleUrl;
	}

	public int getInviteNum() {
		return inviteNum;
	}
}

/*
 * Holds one feedback entry, built either from a JSON object or empty and then filled through the
 * setters.
 */
package com.belrefen.setting.model;

import org.json.JSONObject;

/**
 * 意见反馈的一条: 类型("1" 自己发的, "4" 默认回复), 反馈内容, 回复, 时间(秒)
 */
public class FeedbackItem {

	private String type;
	private String content;
	private String reply;
	private long time;

	public FeedbackItem() {
	}

	public FeedbackItem(JSONObject jo) {
		// optString gives an empty string for a missing key and optLong gives 0, while the
		// no-argument constructor leaves the strings null and time 0.
		type = jo.optString("type");
		content = jo.optString("content");
		reply = jo.optString("reply");
		time = jo.optLong("time");
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}

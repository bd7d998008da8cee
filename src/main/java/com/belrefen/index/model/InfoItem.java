/*
 * Holds one system message parsed from a JSON object; every field is read with an opt getter, so a
 * missing key yields 0, false or an empty string instead of an exception.
 */
package com.belrefen.index.model;

import org.json.JSONObject;

/**
 * 系统消息: 标题, 内容, 类型(2 打开网页), 网页地址, 时间(秒), 是否已读
 */
public class InfoItem {

	private long id;
	private String title;
	private String content;
	private int type;
	private String url;
	private long time;
	private boolean read;

	public InfoItem(JSONObject jo) {
		id = jo.optLong("id");
		title = jo.optString("title");
		content = jo.optString("content");
		type = jo.optInt("type");
		url = jo.optString("url");
		time = jo.optLong("time");
		// The server sends the read flag as an integer; only the value 1 counts as read, so 0, a
		// missing key or any other number gives false.
		read = jo.optInt("is_read") == 1;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public long getTime() {
		return time;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * Changes only the local flag; nothing is sent to the server from here.
	 */
	public void setRead(boolean read) {
		this.read = read;
	}
}

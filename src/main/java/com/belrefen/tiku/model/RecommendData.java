/*
 * Reads one recommended item from a report: type, an id kept as a string, title, time and image
 * link. Missing keys give 0 or empty strings.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 报告里推荐的学习内容; type 3 为直播, 其它为课程或章节
 */
public class RecommendData {

	private int type;
	/** 推荐的章节 (type 1) 或课程 (type 3) 的 id */
	private String id;
	private String title;
	private long time;
	private String imageUrl;

	public RecommendData(JSONObject o) {
		type = o.optInt("type");
		id = o.optString("id");
		title = o.optString("title");
		time = o.optLong("time");
		// The JSON key is image.
		imageUrl = o.optString("image");
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/** 毫秒 */
	public long getTime() {
		return time;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}

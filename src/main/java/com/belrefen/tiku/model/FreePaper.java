/*
 * Reads one self-built paper and its latest record from JSON. Each field maps to one key, and
 * missing keys become 0 or empty strings.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 自由组卷的试卷与它最近一次的做题记录
 */
public class FreePaper {

	private int id;
	/**
	 * Id of the latest record, not of the paper; getId returns the paper id.
	 */
	private String recordId;
	private String title;
	private long time;
	private int status;

	public FreePaper(JSONObject o) {
		id = o.optInt("id");
		recordId = o.optString("record_id");
		title = o.optString("title");
		time = o.optLong("time");
		status = o.optInt("status");
	}

	public int getId() {
		return id;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getTitle() {
		return title;
	}

	/** 组卷时间，秒 */
	public long getTime() {
		return time;
	}

	/** 1 已交卷，0 未完成 */
	public int getStatus() {
		return status;
	}
}

/*
 * Holds one practice-record entry parsed from a JSON object. Earlier submissions of the same paper
 * are nested as children, built by the same constructor recursively. Every field is read with an
 * opt call, so missing keys become 0 or empty strings instead of throwing.
 */
package com.belrefen.tiku.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 做题记录：一份试卷最近的一次，children 为之前交过的几次
 */
public class ExamHistoryData {

	private String id;
	private int paperId;
	private String recordId;
	private String title;
	private int status;
	private int mode;
	private long time;
	/**
	 * Stays empty, never null, when the JSON has no children array.
	 */
	private List<ExamHistoryData> children = new ArrayList<ExamHistoryData>();

	public ExamHistoryData(JSONObject o) {
		recordId = o.optString("record_id");
		// id is a copy of record_id; no separate id key is read.
		id = recordId;
		paperId = o.optInt("paper_id");
		title = o.optString("title");
		status = o.optInt("status");
		// mode is taken from paper_type, so getMode returns the paper type.
		mode = o.optInt("paper_type");
		time = o.optLong("time");
		JSONArray array = o.optJSONArray("children");
		for (int i = 0; array != null && i < array.length(); i++) {
			children.add(new ExamHistoryData(array.optJSONObject(i)));
		}
	}

	/** 记录 id */
	public String getId() {
		return id;
	}

	public int getPaperId() {
		return paperId;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getTitle() {
		return title;
	}

	/** 1 已交卷，0 未完成 */
	public int getStatus() {
		return status;
	}

	/** 试卷类型 */
	public int getMode() {
		return mode;
	}

	/** 交卷（或保存）的时间，毫秒 */
	public long getTime() {
		return time;
	}

	public List<ExamHistoryData> getChildren() {
		return children;
	}
}

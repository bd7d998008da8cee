/*
 * Holds one selectable course read from JSON: a numeric id, a name, the icid string, a summary, a
 * progress percentage, and cover and video links. Missing keys become 0 or empty strings.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 可选的科目（课程）
 */
public class IcidSelectData {

	private int id;
	private String name;
	private String icid;
	private String summary;
	private int progress;
	private String coverUrl;
	private String videoUrl;

	public IcidSelectData(JSONObject o) {
		id = o.optInt("id");
		name = o.optString("name");
		icid = o.optString("icid");
		summary = o.optString("summary");
		progress = o.optInt("progress");
		// The JSON keys are cover and video, not the field names.
		coverUrl = o.optString("cover");
		videoUrl = o.optString("video");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcid() {
		return icid;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * 完成百分比
	 */
	public int getProgress() {
		return progress;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	/**
	 * 介绍视频，没有时为空串
	 */
	public String getVideoUrl() {
		return videoUrl;
	}
}

/*
 * Holds paper details read from a JSON object. The opt getters give an empty string or 0 for a
 * missing key instead of throwing.
 */
package com.belrefen.tiku.bean;

import org.json.JSONObject;

/**
 * 购买前看到的试卷信息
 */
public class PaperInfo2 {

	private String title;
	private int count;
	private String paperName;
	private String coverUrl;

	public PaperInfo2(JSONObject o) {
		title = o.optString("title");
		count = o.optInt("count");
		paperName = o.optString("paper_name");
		coverUrl = o.optString("cover_url");
	}

	public String getTitle() {
		return title;
	}

	/** 题数 */
	public int getCount() {
		return count;
	}

	public String getPaperName() {
		return paperName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}

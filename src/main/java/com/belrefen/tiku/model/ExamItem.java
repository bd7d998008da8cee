/*
 * Parses an exam point and its sub-points recursively from JSON; title, star level and share link
 * come straight from the object.
 */
package com.belrefen.tiku.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 考点, 含下级考点
 */
public class ExamItem {

	private String title;
	private String starLevel;
	private String shareUrl;
	private List<ExamItem> subItems;

	public ExamItem(JSONObject o) {
		title = o.optString("title");
		// Defaults to "0" when the key is missing, rather than the empty string optString would
		// give.
		starLevel = o.optString("starLevel", "0");
		shareUrl = o.optString("shareUrl");
		// Always created, so a leaf point has an empty list, not null.
		subItems = new ArrayList<>();
		JSONArray array = o.optJSONArray("subItems");
		for (int i = 0; array != null && i < array.length(); i++) {
			subItems.add(new ExamItem(array.optJSONObject(i)));
		}
	}

	public String getTitle() {
		return title;
	}

	/** 重要程度, 星数 */
	public String getStarLevel() {
		return starLevel;
	}

	/** 分享的网址, 没有时为空串 */
	public String getShareUrl() {
		return shareUrl;
	}

	public List<ExamItem> getSubItems() {
		return subItems;
	}
}

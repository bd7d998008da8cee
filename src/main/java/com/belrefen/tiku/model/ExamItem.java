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
	private List<ExamItem> subItems;

	public ExamItem(JSONObject o) {
		title = o.optString("title");
		starLevel = o.optString("starLevel", "0");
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

	public List<ExamItem> getSubItems() {
		return subItems;
	}
}

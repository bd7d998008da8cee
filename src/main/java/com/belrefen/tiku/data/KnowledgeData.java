/*
 * Parses the ability-analysis response into KnowledgeItems, keeping the order of the list array.
 * AbilityFragment shows these items and uses an item's id to fetch questions for that point.
 */
package com.belrefen.tiku.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力分析：各知识点的掌握程度
 */
public class KnowledgeData {

	public static class KnowledgeItem {

		private int id;
		private String title;
		private int percent;

		KnowledgeItem(JSONObject o) {
			id = o.optInt("id");
			title = o.optString("title");
			percent = o.optInt("percent");
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		/** 做对的题占这个知识点题数的百分比 */
		public int getPercent() {
			return percent;
		}
	}

	private List<KnowledgeItem> items = new ArrayList<KnowledgeItem>();

	public KnowledgeData(JSONObject o) {
		// Without a list array, items stays an empty list, which the fragment shows as its empty
		// view.
		JSONArray array = o.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(new KnowledgeItem(array.optJSONObject(i)));
		}
	}

	public List<KnowledgeItem> getItems() {
		return items;
	}
}

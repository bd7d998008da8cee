/*
 * Question type with a display colour parsed from a hex string.
 */
package com.belrefen.tiku.model;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * 题型，收藏与错题按题型分开列出
 */
public class QuestionType {

	private int typeId;
	private String name;
	private int color;

	public QuestionType(JSONObject o) {
		typeId = o.optInt("type_id");
		name = o.optString("name");
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse; only a
		// missing key falls back to the default.
		color = Color.parseColor(o.optString("color", "#2A8CE8"));
	}

	public int getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return color;
	}
}

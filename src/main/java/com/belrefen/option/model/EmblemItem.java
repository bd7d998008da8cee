/*
 * Emblem read from a JSON object with name, icon address, count and colour type. Missing keys give
 * empty strings or 0.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 勋章: 名称, 图标, 获得次数, 颜色类型(0-4), 在列表中的位置
 */
public class EmblemItem {

	private String name;
	private String iconUrl;
	private int count;
	private int colorType;
	/**
	 * Not read from JSON; it stays 0 until setPosition is called.
	 */
	private int position;

	public EmblemItem(JSONObject jo) {
		name = jo.optString("name");
		iconUrl = jo.optString("icon");
		count = jo.optInt("count");
		colorType = jo.optInt("color_type");
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getCount() {
		return count;
	}

	public int getColorType() {
		return colorType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}

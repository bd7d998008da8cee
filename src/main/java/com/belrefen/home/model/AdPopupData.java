package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * desc: 首页弹出广告
 */
public class AdPopupData {

	private int id;

	public AdPopupData(JSONObject o) {
		id = o.optInt("id");
	}

	public int getId() {
		return id;
	}
}

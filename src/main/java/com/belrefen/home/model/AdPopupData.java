/*
 * Holds one popup advertisement read once from JSON: its id, title, image address and target
 * address.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * desc: 首页弹出广告
 */
public class AdPopupData {

	private int id;
	private String title;
	private String imageUrl;
	private String url;

	/**
	 * Missing keys give 0 for the id and empty strings for the text fields.
	 */
	public AdPopupData(JSONObject o) {
		id = o.optInt("id");
		title = o.optString("title");
		imageUrl = o.optString("imageUrl");
		url = o.optString("url");
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}
}

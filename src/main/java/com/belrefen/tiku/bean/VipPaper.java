/*
 * Public fields filled from JSON. A missing key yields 0 or an empty string rather than an error.
 */
package com.belrefen.tiku.bean;

import org.json.JSONObject;

/**
 * 可购买的 VIP 试卷
 */
public class VipPaper {

	public int id;
	public String title;
	public String price;
	public String coverUrl;
	public int count;

	public VipPaper(JSONObject o) {
		id = o.optInt("id");
		title = o.optString("title");
		price = o.optString("price");
		coverUrl = o.optString("cover_url");
		count = o.optInt("count");
	}
}

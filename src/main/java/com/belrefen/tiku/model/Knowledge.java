/*
 * Knowledge point parsed from JSON, with a checked flag that exists only on the client. The
 * constructor never reads checked, so every point starts unchecked.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 知识点，组卷时可勾选
 */
public class Knowledge {

	private int id;
	private String name;
	private int count;
	private boolean checked;

	public Knowledge(JSONObject o) {
		id = o.optInt("id");
		name = o.optString("name");
		count = o.optInt("count");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** 知识点下的题数 */
	public int getCount() {
		return count;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

/*
 * Reads one paper of a question-bank order from JSON; missing strings become empty and a missing
 * state becomes 0, which reads as not started.
 */
package com.belrefen.order.model;

import org.json.JSONObject;

/**
 * 题库订单中的一份试卷及做题记录
 */
public class OrderChild {

	public String title;
	/** 0 未做, 1 未交卷, 2 已交卷 */
	public int state;
	private String paperId;
	private String recordId;

	public OrderChild(JSONObject obj) {
		title = obj.optString("title");
		state = obj.optInt("state");
		paperId = obj.optString("paperId");
		recordId = obj.optString("recordId");
	}

	public String getPaperId() {
		return paperId;
	}

	public String getRecordId() {
		return recordId;
	}
}

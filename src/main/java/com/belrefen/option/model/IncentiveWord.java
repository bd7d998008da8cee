/*
 * Motivational sentence read from a JSON object with id, text, like count and like state. Missing
 * keys give empty strings or 0.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 激励话语: 内容, 点赞数, 点赞状态(1 已赞)
 */
public class IncentiveWord {

	private String id;
	private String content;
	private int likeCount;
	private int likeStatus;

	public IncentiveWord(JSONObject jo) {
		id = jo.optString("id");
		content = jo.optString("content");
		likeCount = jo.optInt("like_count");
		likeStatus = jo.optInt("like_status");
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * The only mutator; likeStatus keeps the value parsed from JSON.
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getLikeStatus() {
		return likeStatus;
	}
}

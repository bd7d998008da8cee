/*
 * One ranking row built from a JSON object; missing keys fall back to 0 or an empty string, except
 * the score.
 */
package com.belrefen.index.model;

import org.json.JSONObject;

/**
 * 排行榜的一条: 名次, 用户, 成绩(学习时长秒数或做题次数, -1 表示没有成绩)
 */
public class RankItem {

	private long userId;
	private String nickname;
	private String avatarUrl;
	private int score;
	private int rank;

	public RankItem(JSONObject jo) {
		userId = jo.optLong("user_id");
		nickname = jo.optString("nickname");
		avatarUrl = jo.optString("avatar");
		// The default of -1 marks a row with no score, so a missing key is not confused with a
		// real score of 0.
		score = jo.optInt("score", -1);
		rank = jo.optInt("rank");
	}

	public long getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRank() {
		return rank;
	}
}

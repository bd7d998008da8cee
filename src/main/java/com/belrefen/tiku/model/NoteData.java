/*
 * Parses one note on a question from JSON. Flags arrive as integers, and only the value 1 counts
 * as true, so 0, a missing key or any other number reads as false. The setters let content,
 * visibility and collection state change on the object after it is built.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 笔记
 */
public class NoteData {

	private int noteId;
	private int questionId;
	private int targetId;
	private int paperId;
	private String content;
	private boolean isPublic;
	private boolean own;
	private String avatar;
	private String nickname;
	private long sendTime;
	private boolean collected;
	private int collectCount;

	public NoteData(JSONObject o) {
		noteId = o.optInt("id");
		questionId = o.optInt("question_id");
		targetId = o.optInt("target_id");
		paperId = o.optInt("paper_id");
		content = o.optString("content");
		// e.g. is_public 2 gives false, the same as 0.
		isPublic = o.optInt("is_public") == 1;
		own = o.optInt("own") == 1;
		avatar = o.optString("avatar");
		nickname = o.optString("nickname");
		sendTime = o.optLong("send_time");
		collected = o.optInt("collected") == 1;
		collectCount = o.optInt("collect_count");
	}

	public int getNoteId() {
		return noteId;
	}

	public int getQuestionId() {
		return questionId;
	}

	/** 笔记作者的 id */
	public int getTargetId() {
		return targetId;
	}

	public int getPaperId() {
		return paperId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	/** 自己写的笔记 */
	public boolean isOwn() {
		return own;
	}

	/** 只有自己的笔记显示公开/私密 */
	public boolean isPermissionVisible() {
		// Returns the same flag as isOwn.
		return own;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	/** 毫秒 */
	public long getSendTime() {
		return sendTime;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public int getCollectCount() {
		return collectCount;
	}

	/**
	 * collectCount is independent of collected; setting one does not change the other.
	 */
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
}

/*
 * Gift course used both as a course the user can pick for exchange and as a record of a past gift.
 * Either it is filled from JSON, or it is built empty and set field by field.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 赠送课程: 兑换列表中的一门课程(status 1 可兑换, selected 是否选中), 或赠送记录中的一条(type, time)
 */
public class GiftCourse {

	private long courseId;
	private String subjectId;
	private String tag;
	private String title;
	private String type;
	private long time;
	private int status;
	private boolean selected;

	/**
	 * Builds an empty course for the caller to fill through the setters.
	 */
	public GiftCourse() {
	}

	/**
	 * Fills id, subject, title, type and time only; tag, status and selected stay null, 0 and
	 * false until set. type has no setter, so only JSON supplies it.
	 */
	public GiftCourse(JSONObject jo) {
		courseId = jo.optLong("course_id");
		subjectId = jo.optString("subject_id");
		title = jo.optString("title");
		type = jo.optString("type");
		time = jo.optLong("time");
	}

	public long getCourseId() {
		return courseId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Holds one exam start date that can be picked, in epoch seconds, with a selected flag that the
 * item view shows as activated.
 */
package com.belrefen.account.model;

/**
 * 可选的开考日期
 */
public class ExamDate {

	/** epoch seconds */
	private long date;
	private boolean selected;

	public ExamDate(long date) {
		this.date = date;
	}

	public long getDate() {
		return date;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * A subject the user can pick, with a numeric id, a display name and a selected flag; findById
 * finds an entry in a loaded list.
 */
package com.belrefen.account.model;

import java.util.List;

/**
 * 科目
 */
public class Subject {

	private int id;
	private String name;
	private boolean selected;

	public Subject() {
	}

	public Subject(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The subject with the given id, or null. */
	public static Subject findById(List<Subject> list, int id) {
		if (list != null) {
			// Scans in list order and returns the first entry whose id matches, so for ids [1, 3,
			// 3] a search for 3 returns the first 3; a null list or no match gives null.
			for (Subject s : list) {
				if (s.id == id) {
					return s;
				}
			}
		}
		return null;
	}
}

/*
 * Holds live-module state that screens share through one lazily created instance: the chosen
 * subject index, chosen item, play URL and next action. A static timer limits refreshes, and reset
 * drops the instance so the next getInstance builds a new one.
 */
package com.belrefen.zhibo.adapter;

import com.belrefen.account.model.Subject;
import com.belrefen.common.util.AppConfig;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public final class LiveManager {
	public String title;
	public static short nextAction;
	public static long lastRefreshTime = 0;
	private static LiveManager instance;
	private List<Subject> subjects;
	public int selectedSubject = -1;
	public LiveInfo selectedItem;
	public String playUrl;
	public boolean needRefresh;
	public boolean loaded = false;

	public static final LiveManager getInstance() {
		return instance == null ? instance = new LiveManager() : instance;
	}

	/**
	 * Returns true when over 30 minutes have passed since the last true, and then moves
	 * lastRefreshTime to now. Because it starts at 0, the first call is true.
	 */
	public static final boolean shouldRefresh() {
		long delta = System.currentTimeMillis() - lastRefreshTime;
		if (delta > 1800_000) {
			lastRefreshTime += delta;
			return true;
		}
		return false;
	}

	public static final void reset() {
		instance = null;
	}

	/**
	 * Built once from AppConfig.subjects, with "全部直播" (id 0) at index 0. Returns null while
	 * that list is null.
	 */
	public List<Subject> getSubjects() {
		if (subjects == null && AppConfig.subjects != null) {
			int size = AppConfig.subjects.size();
			subjects = new ArrayList<Subject>(size);
			subjects.add(new Subject(0, "全部直播"));
			Subject s;
			for (int i = 0; i < size; i++) {
				s = AppConfig.subjects.get(i);
				subjects.add(new Subject(s.getId(), s.getName()));
			}
		}
		return subjects;
	}
}

/*
 * Process-wide holder for one LiveInfo, created on the first getInstance call; each setLive
 * replaces the stored live, and getLive returns null until one is set.
 */
package com.belrefen.util.live;

import com.belrefen.zhibo.model.LiveInfo;

/**
 * The live lesson the player is opened for.
 */
public class CurrentLiveHolder {

	private static CurrentLiveHolder instance;

	public static CurrentLiveHolder getInstance() {
		if (instance == null) {
			instance = new CurrentLiveHolder();
		}
		return instance;
	}

	private LiveInfo live;

	public LiveInfo getLive() {
		return live;
	}

	public void setLive(LiveInfo live) {
		this.live = live;
	}
}

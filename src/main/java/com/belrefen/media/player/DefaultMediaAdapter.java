/*
 * Singleton adapter whose applyPlayMode does nothing, so every play mode plays at the player's
 * normal speed.
 */
package com.belrefen.media.player;

import com.belrefen.media.adapter.MediaAdapter;

/**
 * 不支持倍速的播放内核
 */
public class DefaultMediaAdapter extends MediaAdapter {

	private static DefaultMediaAdapter instance;

	public static synchronized MediaAdapter getInstance() {
		if (instance == null) {
			instance = new DefaultMediaAdapter();
		}
		return instance;
	}

	@Override
	protected void applyPlayMode() {
	}
}

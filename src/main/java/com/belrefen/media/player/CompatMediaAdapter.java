/*
 * Applies the play mode as a playback speed through PlaybackParams on API 23 and later; earlier
 * versions keep normal speed.
 */
package com.belrefen.media.player;

import android.media.PlaybackParams;
import android.os.Build;

import com.belrefen.media.adapter.MediaAdapter;

/**
 * 支持倍速播放的内核：模式0为1.0倍，3为1.25倍，2为1.5倍
 */
public class CompatMediaAdapter extends MediaAdapter {

	private static CompatMediaAdapter instance;

	public static synchronized MediaAdapter getInstance() {
		if (instance == null) {
			instance = new CompatMediaAdapter();
		}
		return instance;
	}

	@Override
	protected void applyPlayMode() {
		// 倍速需要 Android 6.0
		if (player == null || Build.VERSION.SDK_INT < 23) {
			return;
		}
		float speed = 1.0f;
		// Any mode other than 3 or 2 falls back to 1.0, e.g. mode 1 plays at normal speed.
		switch (playMode) {
		case 3:
			speed = 1.25f;
			break;
		case 2:
			speed = 1.5f;
			break;
		}
		player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}
}

/*
 * Wraps an optional MediaPlayer so that every call does nothing or returns 0 or false until attach
 * supplies a prepared player; subclasses decide how the stored play mode is applied.
 */
package com.belrefen.media.adapter;

import android.media.MediaPlayer;

/**
 * 播放内核的封装：时长、位置、播放状态和播放模式(倍速)
 */
public abstract class MediaAdapter {

	protected MediaPlayer player;
	/** 当前播放模式 */
	protected int playMode;

	/**
	 * 关联已准备好的播放器，释放时传null
	 */
	public void attach(MediaPlayer player) {
		this.player = player;
	}

	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void start() {
		if (player != null) {
			// The mode is applied after each start, and setPlayMode applies it only while playing,
			// so a mode chosen while paused takes effect at the next start.
			player.start();
			applyPlayMode();
		}
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
		}
	}

	public void seekTo(int position) {
		if (player != null) {
			player.seekTo(position);
		}
	}

	/**
	 * 播放模式：0 正常，3、2 为倍速
	 */
	public void setPlayMode(int mode) {
		playMode = mode;
		if (isPlaying()) {
			applyPlayMode();
		}
	}

	protected abstract void applyPlayMode();
}

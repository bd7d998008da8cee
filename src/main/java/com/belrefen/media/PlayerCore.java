/*
 * Singleton that keeps token and secret fields and forwards play requests to the current
 * PlayerManager.
 */
package com.belrefen.media;

import com.belrefen.media.player.PlayerManager;

/**
 * 加密流的播放入口：保存解密用的 secret/token，交给当前播放器播放。
 * 没有 Sewise 解密内核，地址按原样交给 MediaPlayer。
 */
public class PlayerCore {

	private static PlayerCore instance;

	public String token;
	public String secret;

	public static synchronized PlayerCore getInstance() {
		if (instance == null) {
			instance = new PlayerCore();
		}
		return instance;
	}

	/**
	 * @param autoPlay 1 准备好后自动播放
	 */
	public void play(String uri, byte autoPlay) {
		// A PlayerManager must have run initViews first, because getInstance returns the one
		// registered there.
		PlayerManager.getInstance().play(uri, autoPlay);
	}
}

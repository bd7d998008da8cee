package com.belrefen.zhibo.live.connection;

/**
 * Told when the RTMP connection comes up or goes down.
 */
public interface ConnectionCallback {
	void onConnected();

	void onDisconnected();
}

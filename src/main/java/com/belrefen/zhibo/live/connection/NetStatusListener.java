/*
 * Turns the connection library's net-status events into ConnectionCallback calls: only the code
 * "NetConnection.Connect.Success" reports onConnected, and any other code marks the listener
 * closed and reports onDisconnected.
 */
package com.belrefen.zhibo.live.connection;

import com.smaxe.uv.client.INetConnection;

import java.util.Map;

/*
 * NetStatus Listener
 */
public final class NetStatusListener extends INetConnection.ListenerAdapter {

	/**
	 * Volatile so that a thread polling it, such as ClassroomSocket's wait loop, sees the write.
	 */
	public volatile boolean closed;

	private ConnectionCallback callback;

	public NetStatusListener(ConnectionCallback callback) {
		this.callback = callback;
		closed = false;
	}

	public final void close() {
		// Dropping the callback means later status events reach nobody.
		closed = true;
		callback = null;
	}

	@Override
	public final void onAsyncError(INetConnection nc, String error, Exception ex) {
	}

	@Override
	public final void onIOError(INetConnection nc, String error) {
	}

	@Override
	public final void onNetStatus(INetConnection nc, Map<String, Object> events) {
		// A missing code compares as unequal, so it closes the listener.
		if ("NetConnection.Connect.Success".equals(events.get("code"))) {
			if (callback != null) {
				callback.onConnected();
			}
		} else {
			closed = true;
			if (callback != null) {
				callback.onDisconnected();
			}
		}
	}
}

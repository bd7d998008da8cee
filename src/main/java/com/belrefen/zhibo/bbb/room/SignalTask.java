/*
 * Runs on its own thread: onDoing opens the RTMP connection with the room parameters, blocks in a
 * poll loop until the status listener reports closed, then closes the connection and sends event
 * 17. send and onClose are called from outside while that loop runs.
 */
package com.belrefen.zhibo.bbb.room;

import com.belrefen.util.thread.ThreadEventListener;
import com.belrefen.zhibo.bbb.model.RoomState;
import com.belrefen.zhibo.live.connection.AbstractConnection;
import com.belrefen.zhibo.live.connection.NetStatusListener;
import com.smaxe.uv.client.NetConnection;

/**
 * Connection thread of old-style lives: connects with the room parameters, then waits until the
 * connection closes and sends event 17.
 */
public final class SignalTask extends AbstractConnection {

	public SignalTask(ThreadEventListener l, RoomState state) {
		super(l, (short) 82);
		roomState = state;
	}

	@Override
	public void onDoing() {
		listener = new NetStatusListener(this);
		connection = new NetConnection();
		connection.addEventListener(listener);
		connection.client(this);
		// The arguments after the URL are username, userId and authToken, indexes 0, 5 and 10 of
		// RoomState.paramKeys.
		connection.connect(roomState.getServerUrl(), roomState.getParam(0), roomState.getParam(5),
				roomState.getParam(10));
		// Checks every 31 ms; an interrupt is swallowed, so only listener.closed ends the wait.
		while (!listener.closed) {
			try {
				Thread.sleep(31);
			} catch (InterruptedException e) {
			}
		}
		connection.close();
		connection = null;
		sendEvent((short) 17);
	}

	@Override
	public void send(Object msg) {
		// Null before onDoing and after the loop ends, so a message sent then is dropped.
		if (connection != null) {
			connection.call("chat.sendPublicMessage", null, msg);
		}
	}

	@Override
	public void onClose() {
		if (listener != null) {
			listener.close();
		}
	}
}

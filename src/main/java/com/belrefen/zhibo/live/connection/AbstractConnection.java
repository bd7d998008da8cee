package com.belrefen.zhibo.live.connection;

import com.belrefen.util.thread.EventThread;
import com.belrefen.util.thread.ThreadEventListener;
import com.belrefen.zhibo.bbb.model.RoomState;
import com.smaxe.uv.client.NetConnection;

public abstract class AbstractConnection extends EventThread implements
		ConnectionCallback {

	/**
	 * status callback listener
	 */
	protected NetStatusListener listener;

	/**
	 * connection instance
	 */
	protected NetConnection connection;

	/**
	 * message names
	 */
	protected String[] names;

	/**
	 * more for the connection
	 */
	protected RoomState roomState;

	/**
	 * Subclasses set listener and connection in their thread body. Both stay null before that and
	 * after teardown.
	 */
	public AbstractConnection(ThreadEventListener listener, short type) {
		super(listener, type);
	}

	/**
	 * check whether the connection is open
	 */
	public final boolean isConnected() {
		return listener != null && connection != null && connection.connected()
				&& !listener.closed;
	}

	/**
	 * Called both from LiveSession.release and from thread teardown, so it must tolerate repeated
	 * calls.
	 */
	public abstract void onClose();

	/**
	 * send message
	 * 
	 * @param msg
	 */
	public abstract void send(Object msg);

	/*
	 * listeners
	 */

	@Override
	public void onConnected() {
	}

	@Override
	public final void onDisconnected() {
	}
}

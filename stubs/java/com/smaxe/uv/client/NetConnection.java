// Stand-in for com.smaxe.uv.client.NetConnection (juv RTMP client): no network and no streams.
// connect() succeeds at once for an rtmp:// address and reports the status to the listeners;
// call() keeps each call (method and arguments) in calls; close() reports the connection closed.
package com.smaxe.uv.client;

import com.smaxe.uv.Responder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetConnection implements INetConnection {

	private final List<INetConnection.IListener> listeners = new ArrayList<INetConnection.IListener>();
	private volatile boolean connected;
	private Object client;
	/** the calls made while connected, as {method, args...} */
	public final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

	public void addEventListener(INetConnection.IListener listener) {
		listeners.add(listener);
	}

	public void client(Object client) {
		this.client = client;
	}

	public void connect(String url, Object... args) {
		connected = url != null && url.startsWith("rtmp://");
		status(connected ? "NetConnection.Connect.Success" : "NetConnection.Connect.Failed");
	}

	public boolean connected() {
		return connected;
	}

	public void call(String method, Responder responder, Object... args) {
		if (!connected) {
			return;
		}
		Object[] call = new Object[args.length + 1];
		call[0] = method;
		System.arraycopy(args, 0, call, 1, args.length);
		calls.add(call);
	}

	public void close() {
		if (connected) {
			connected = false;
			status("NetConnection.Connect.Closed");
		}
	}

	private void status(String code) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("code", code);
		for (INetConnection.IListener l : new ArrayList<INetConnection.IListener>(listeners)) {
			l.onNetStatus(this, info);
		}
	}
}

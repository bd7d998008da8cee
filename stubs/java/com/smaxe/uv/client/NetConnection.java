// Stand-in for com.smaxe.uv.client.NetConnection (juv RTMP client): a plain classroom that streams
// nothing. connect() opens at once for an rtmp://host/app/room address and reports the status to
// the listeners. call("validateToken") has the room's server (http://host/bbb?act=validateToken)
// check the token, and refuses the connection (closes it) unless it is the token the room's join
// issued. call("chat.sendPublicMessage") hands the message to the client object of each connection
// open in that room, as the server's ChatReceivePublicMessageCommand through the client's
// onMessageFromServer(Map). close() reports the connection closed.
package com.smaxe.uv.client;

import com.smaxe.uv.Responder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetConnection implements INetConnection {

	/** the open connections of each room address */
	private static final Map<String, List<NetConnection>> rooms = new HashMap<String, List<NetConnection>>();

	private final List<INetConnection.IListener> listeners = new ArrayList<INetConnection.IListener>();
	private volatile boolean connected;
	private Object client;
	private String url;

	public void addEventListener(INetConnection.IListener listener) {
		listeners.add(listener);
	}

	public void client(Object client) {
		this.client = client;
	}

	public void connect(String url, Object... args) {
		this.url = url;
		connected = url != null && url.startsWith("rtmp://") && url.indexOf('/', 7) > 0;
		if (connected) {
			synchronized (rooms) {
				if (!rooms.containsKey(url)) {
					rooms.put(url, new ArrayList<NetConnection>());
				}
				rooms.get(url).add(this);
			}
		}
		status(connected ? "NetConnection.Connect.Success" : "NetConnection.Connect.Failed");
	}

	public boolean connected() {
		return connected;
	}

	public void call(String method, Responder responder, Object... args) {
		if (!connected) {
			return;
		}
		if ("validateToken".equals(method)) {
			Map<?, ?> m = (Map<?, ?>) args[0];
			if (!validate(String.valueOf(m.get("userId")), String.valueOf(m.get("authToken")))) {
				close("NetConnection.Connect.Rejected");
			} else if (responder != null) {
				responder.onResult(Boolean.TRUE);
			}
		} else if ("chat.sendPublicMessage".equals(method)) {
			Map<String, Object> message = new HashMap<String, Object>();
			message.put("msgName", "ChatReceivePublicMessageCommand");
			message.put("msg", args[0]);
			List<NetConnection> room;
			synchronized (rooms) {
				room = new ArrayList<NetConnection>(rooms.get(url));
			}
			for (NetConnection c : room) {
				c.invoke("onMessageFromServer", message);
			}
		}
	}

	public void close() {
		close("NetConnection.Connect.Closed");
	}

	private void close(String code) {
		if (connected) {
			connected = false;
			synchronized (rooms) {
				rooms.get(url).remove(this);
			}
			status(code);
		}
	}

	/** asks the room's server whether the token is the user's in this room */
	private boolean validate(String userId, String token) {
		try {
			String host = url.substring(7, url.indexOf('/', 7));
			String room = url.substring(url.lastIndexOf('/') + 1);
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + "/bbb?act=validateToken&meetingID="
					+ URLEncoder.encode(room, "UTF-8") + "&userId=" + URLEncoder.encode(userId, "UTF-8")
					+ "&authToken=" + URLEncoder.encode(token, "UTF-8")).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8")).optInt("status") == 100;
		} catch (Exception e) {
			return false;
		}
	}

	/** a server-to-client call: the client object's public method of that name */
	private void invoke(String name, Map<String, Object> message) {
		try {
			client.getClass().getMethod(name, Map.class).invoke(client, message);
		} catch (Exception e) {
			// a client without that method does not take the call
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

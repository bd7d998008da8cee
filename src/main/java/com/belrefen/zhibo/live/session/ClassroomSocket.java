/*
 * Runs a new-style classroom connection on its own thread. onDoing opens a NetConnection from
 * RoomState parameters, waits until it is connected or closed, asks the server to validate the
 * token, and then blocks until the status listener reports closure. After that it tears everything
 * down and sends event 17 to the session. The connection calls back into this object as its
 * client: onMessageFromServer turns public chat into event 20. send and requestWhiteboardHistory
 * issue remote calls on the open connection.
 */
package com.belrefen.zhibo.live.session;

import com.belrefen.util.thread.ThreadEventListener;
import com.belrefen.zhibo.live.connection.AbstractConnection;
import com.belrefen.zhibo.live.connection.NetStatusListener;
import com.belrefen.zhibo.bbb.model.RoomState;
import com.belrefen.zhibo.live.model.ChatMessage;
import com.smaxe.uv.Responder;
import com.smaxe.uv.client.ISharedObject;
import com.smaxe.uv.client.NetConnection;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ClassroomSocket extends AbstractConnection implements 
		Responder, ISharedObject.IListener {

	/**
	 * names for receiving message
	 */	
	private static final String[] commandNames = {
			"PresentationCursorUpdateCommand", "goToSlideCallback",
			"getPresentationInfoReply", "sharePresentationCallback",
			"ChatReceivePublicMessageCommand", "ChatRequestMessageHistoryReply",
			"joinMeetingReply", "WhiteboardNewAnnotationCommand",
			"WhiteboardClearCommand", "WhiteboardUndoCommand",
			"WhiteboardRequestAnnotationHistoryReply",

	};

	private boolean tokenValidated;

	public ClassroomSocket(ThreadEventListener l, RoomState roomState) {
		super(l, (short) 81);
		this.roomState = roomState;
		names = commandNames;
		tokenValidated = false;
	}

	/**
	 * send published message
	 * 
	 * @param msg
	 */
	@Override
	public final void send(Object msg) {
		if (connection != null) {
			connection.call("chat.sendPublicMessage", null, msg);
		}
	}
	
	public final void requestWhiteboardHistory() {
		Map<String, Object> args = new LinkedHashMap<String, Object>();
		// Needs roomState.record and an open connection; the session calls this only on event 35.
		args.put("whiteboardId", roomState.record.whiteboardId);

		connection.call( "whiteboard.requestAnnotationHistory", this, args);
	}
	
	@Override
	public final void onDoing() {
		/*
		 * connect
		 */
		listener = new NetStatusListener(this);
		// The listener is created before the connection so that closure can be seen from the first
		// status event onward.
		connection = new NetConnection();
		connection.addEventListener(listener);
		connection.client(this);
		boolean encoded = false;
		String url = roomState.getServerUrl();
		connection.connect(url, roomState.getParam(0), 
				roomState.getParam(8), 
				roomState.getParam(9), 
				roomState.getParam(7), 
				encoded, 
				roomState.getParam(4), roomState.getParam(5), 
				false, true);
		
		// Polls every 31 ms; a failed connect ends the wait through listener.closed.
		while (!connection.connected() && !listener.closed) {
			try {
				Thread.sleep(31);
			} catch (Exception ignored) {
			}
		}

		/*
		 * check classroom login
		 */
		if (!listener.closed) {
			// Skipped when the connect failed, so a closed connection is never called.
			requestToken();
		}
		// Keeps the thread alive until onClose or a non-success status closes the listener.
		while (!listener.closed) {
			try {
				Thread.sleep(31);
			} catch (Exception e) {
			}
		}

		// The connection is closed while the listener is still set, so onClose can drop its
		// callback before the references go.
		connection.close();
		connection = null;
		onClose();
		listener = null;
		roomState = null;

		// The session answers event 17 by telling the view, when one remains, that the connection
		// ended.
		sendEvent((short) 17);

		callback = null;
	}

	/**
	 * send message for validate token
	 */
	private void requestToken() {
		Map<String, Object> argsMap = new LinkedHashMap<String, Object>();
		// The user id is the same parameter 5 that was passed to connect.
		String userId = roomState.getParam(5);
		String authToken = roomState.getParam(10);
		argsMap.put("userId", userId);
		argsMap.put("authToken", authToken);
		connection.call("validateToken", this, argsMap);
	}

	/**
	 * The room's messages to this client (the connection calls it by name): the public chat goes to
	 * the session as event 20 with its ChatMessage.
	 */
	public final void onMessageFromServer(Map<String, Object> message) {
		// Messages with any other msgName are ignored.
		if ("ChatReceivePublicMessageCommand".equals(message.get("msgName"))) {
			Map<?, ?> msg = (Map<?, ?>) message.get("msg");
			// A missing field becomes the text "null"; for fromTime that makes parseLong throw.
			sendEvent((short) 20, new ChatMessage(String.valueOf(msg.get("fromUsername")),
					String.valueOf(msg.get("message")), Long.parseLong(String.valueOf(msg.get("fromTime")))));
		}
	}

	@Override
	public final void onClose() {
		if (listener != null) {
			listener.close();
		}
	}

	@Override
	public final void onNetStatus(ISharedObject so, Map<String, Object> info) {
	}

	@Override
	public final void onStatus(Map<String, Object> info) {
	}

	@Override
	public final void onAsyncError(ISharedObject so, String message, Exception ex) {
	}

	@Override
	public final void onSync(ISharedObject so, List<ISharedObject.Change> changes) {
	}

	@Override
	public final void onResult(Object result) {
		
	}
}

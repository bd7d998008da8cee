/*
 * Fetches the live URL with a fresh cookie list and, on a usable answer, stores those cookies in
 * the room state and marks it loaded for the login step.
 */
package com.belrefen.zhibo.live.session;

import com.belrefen.util.task.RequestTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.bbb.model.RoomState;

import java.util.ArrayList;
import java.util.Map;

public final class JoinTask extends RequestTask {

	private RoomState roomState;

	public JoinTask(TaskListener l, RoomState s) {
		super(l, (short) 1);
		roomState = s;
		// Reset here so that a failed join leaves loaded false.
		s.loaded = false;
	}

	@Override
	protected final Map<String, String> prepareList() {
		url = roomState.liveUrl;
		cookies = new ArrayList<>();
		return null;
	}

	@Override
	protected final boolean checkResponse(String result) {
		// A null result or one containing "<response>" counts as failure and leaves loaded false.
		if (result == null || result.indexOf("<response>") >= 0) {
			return true;
		}
		roomState.cookies = cookies;
		roomState.loaded = true;
		return true;
	}
}

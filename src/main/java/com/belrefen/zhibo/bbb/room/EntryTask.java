package com.belrefen.zhibo.bbb.room;

import com.belrefen.util.task.RequestTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.bbb.model.RoomState;

import java.util.HashMap;
import java.util.Map;

/**
 * Old-style lives: checks the live's password and salt at liveUrl; loaded when it answers without
 * an error. Its task id is 4, which LiveSession follows with JoinTask.
 */
public final class EntryTask extends RequestTask {

	private RoomState roomState;

	public EntryTask(TaskListener l, RoomState s) {
		super(l, (short) 4);
		roomState = s;
		s.loaded = false;
	}

	@Override
	protected Map<String, String> prepareList() {
		url = roomState.liveUrl;
		Map<String, String> query = new HashMap<String, String>();
		query.put("password", roomState.livePwd == null ? "" : roomState.livePwd);
		query.put("salt", roomState.liveSalt == null ? "" : roomState.liveSalt);
		return query;
	}

	@Override
	protected boolean checkResponse(String result) {
		roomState.loaded = result != null && result.indexOf("<response>") < 0;
		return true;
	}
}

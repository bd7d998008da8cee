package com.belrefen.zhibo.bbb.room;

import com.belrefen.util.task.RequestTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.bbb.model.RoomState;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enters the meeting joined through liveUrl (act enter instead of join) with its cookies; a
 * SUCCESS answer becomes loginInfo. Its task id is 2.
 */
public final class LoginTask extends RequestTask {

	private RoomState roomState;

	public LoginTask(TaskListener l, RoomState s) {
		super(l, (short) 2);
		roomState = s;
		s.loginInfo = null;
	}

	@Override
	protected Map<String, String> prepareList() {
		url = roomState.liveUrl.replace("act=join", "act=enter");
		cookies = roomState.cookies;
		return null;
	}

	@Override
	protected boolean checkResponse(String result) throws JSONException {
		if (result == null) {
			return true;
		}
		JSONObject response = new JSONObject(result).optJSONObject("response");
		if (response != null && "SUCCESS".equals(response.optString("returncode"))) {
			roomState.loginInfo = response;
		}
		return true;
	}
}

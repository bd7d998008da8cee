/*
 * Reads the config response as JSON and copies, for each key in RoomState.paramKeys, the matching
 * string from its "response" object. The values go to setParams in the same order, so slot i
 * always holds paramKeys[i].
 */
package com.belrefen.zhibo.live.session;

import com.belrefen.util.task.RequestTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.bbb.model.RoomState;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the room parameters using the cookies that JoinTask stored. Its task id is 3.
 */
public final class ConfigTask extends RequestTask {

	private RoomState roomState;

	public ConfigTask(TaskListener l, RoomState s) {
		super(l, (short) 3);
		roomState = s;
	}

	@Override
	protected final Map<String, String> prepareList() {
		// Uses the cookies that the join step stored in roomState.
		url = roomState.configUrl;
		cookies = roomState.cookies;
		return null;
	}

	@Override
	protected final boolean checkResponse(String result) throws JSONException {
		// A null result or a missing "response" object leaves the params unchanged and still
		// reports success.
		if (result == null) {
			return true;
		}
		JSONObject json = new JSONObject(result);
		JSONObject response = json.optJSONObject("response");
		if (response == null) {
			return true;
		}

		int len = RoomState.paramKeys.length;
		String values[] = new String[len];
		for (int i = 0; i < len; i++) {
			// A missing key gives an empty string, so the array always has every slot filled.
			values[i] = response.optString(RoomState.paramKeys[i]);
		}
		roomState.setParams(values);
		return true;
	}
}

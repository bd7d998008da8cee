/*
 * Fetches configUrl with the cookies kept by the join step and turns the answer's "response"
 * object into the room parameters of the shared RoomState.
 */
package com.belrefen.zhibo.bbb.room;

import com.belrefen.util.task.RequestTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.bbb.model.RoomState;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Old-style lives: reads the room parameters from configUrl with the cookies. Its task id is 3.
 */
public final class RoomConfigTask extends RequestTask {

	private RoomState roomState;

	public RoomConfigTask(TaskListener l, RoomState s) {
		super(l, (short) 3);
		roomState = s;
	}

	@Override
	protected Map<String, String> prepareList() {
		url = roomState.configUrl;
		cookies = roomState.cookies;
		return null;
	}

	@Override
	protected boolean checkResponse(String result) throws JSONException {
		// A null body, or one without a "response" object, leaves the earlier parameters in place;
		// text that is not JSON throws JSONException.
		JSONObject response = result == null ? null : new JSONObject(result).optJSONObject("response");
		if (response != null) {
			String[] values = new String[RoomState.paramKeys.length];
			for (int i = 0; i < values.length; i++) {
				// optString gives "" for a missing key, so every slot is filled and setParams gets
				// no null here.
				values[i] = response.optString(RoomState.paramKeys[i]);
			}
			roomState.setParams(values);
		}
		return true;
	}
}

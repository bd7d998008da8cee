package com.belrefen.zhibo.live.session;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.util.task.ApiTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.bbb.model.RoomState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the live URL for a new-style live and derives the room's full name and config URL from
 * it. Its task id is 4, which LiveSession.onTaskBack answers by starting JoinTask.
 */
public final class LiveUrlTask extends ApiTask {

	public int status;
	private RoomState roomState;
	private String liveId;
	private final String version = "1";

	public LiveUrlTask(TaskListener l, RoomState s, String liveId) {
		super(l, (short) 4);
		roomState = s;
		this.liveId = liveId;
		// Cleared here so that state.loaded ends up true only if parseResponse gets all the way
		// through.
		s.loaded = false;
	}

	@Override
	protected final Map<String, String> buildParams() {
		url = BaseApi.LIVE_URL;
		Map<String, String> params = new HashMap<String, String>();
		BaseApi.putActionParams(params, "bbbLiveUrl");
		params.put("live_id", liveId);
		params.put("play_version", version);
		params.put("nickname", AccountManager.getInstance().getNickname());
		return params;
	}

	@Override
	protected final void parseResponse(String result) throws JSONException {
		if (result == null) {
			return;
		}
		JSONObject json = new JSONObject(result);
		// Server codes are folded into status 1 to 4, and only status 1 lets parsing go on.
		mapStatus(json.optInt("status"));
		if (status != 1) {
			return;
		}
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return;
		}
		JSONObject returnList = data.optJSONObject("returnList");
		if (returnList == null) {
			return;
		}
		String url = returnList.optString("live_url");
		if (url == null) {
			return;
		}
		String key = "fullName";
		int start, end;
		// A URL without fullName keeps the name the live gave. As the last parameter, fullName runs
		// to the end of the URL.
		start = url.indexOf(key + "=");
		end = url.indexOf('&', start);
		if (start >= 0) {
			roomState.fullName = url.substring(start + key.length() + 1, end < 0 ? url.length() : end);
		}
		int from = url.indexOf('?');
		int index = url.lastIndexOf('/', from);
		StringBuilder builder = new StringBuilder(url.substring(0, index + 1));
		builder.append("configXML").append('?');
		builder.append("a=");
		roomState.configUrl = builder.toString();
		roomState.liveUrl = url;
		roomState.loaded = true;
	}

	protected final void mapStatus(int code) {
		switch (code) {
		case 1100:
		case 2100:
		case 2200:
		case 2300:
			status = 1;
			break;
		case 1101:
		case 2101:
		case 2301:
			status = 4;
			break;
		case 104:
		case 105:
		case 999:
			status = 2;
			break;
		default:
			status = 3;
			break;
		}
	}
}

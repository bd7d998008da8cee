/*
 * Requests one page of the user's booked lives, optionally playback only. The parameters are fixed
 * at construction, and listReturn is parsed into LiveInfo items. It also supplies its own mapping
 * of server status values for the base task.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的已预约 直播列表
 * 
 */
public class MyLiveListRequest extends TaskCode {

	private List<LiveInfo> liveList;
	/**
	 * Built once in the constructor and handed out by getParams until parseData clears it.
	 */
	private Map<String, String> params;

	public MyLiveListRequest(TaskListener l, short tag, int isPlayback, int pageNum) {
		super(l, tag);
		params = new ArrayMap<String, String>();
		// String 是否是回放: 0 不是, 1 是
		params.put("is_playback", String.valueOf(isPlayback));
		// String 页码
		params.put("page_num", String.valueOf(pageNum));
		BaseApi.putActionParams(params, "getMyLiveList");
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.LIVE_URL;
		return params;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// Once a reply is parsed the map is dropped, and later getParams calls return null.
		params = null;
		if (!TextUtils.isEmpty(json)) {
			JSONObject jo = new JSONObject(json);
			// getJSONArray throws if listReturn is missing, so the null check below never sees
			// null.
			JSONArray array = jo.getJSONArray("listReturn");
			if (array != null && array.length() > 0) {
				// Each item uses the error-swallowing constructor without series, as in the list
				// request.
				liveList = new ArrayList<LiveInfo>();
				for (int i = 0; i < array.length(); i++) {
					jo = array.getJSONObject(i);
					liveList.add(new LiveInfo(jo));
				}
			}
		}
	}

	/**
	 * A new map is built on each call: 100 and 101 map to 0, while 104 and 105 map to
	 * RESULT_LOGOUT.
	 */
	@Override
	protected SparseIntArray getStatusCodes() {
		SparseIntArray codes = new SparseIntArray();
		codes.put(100, 0);
		codes.put(101, 0);
		codes.put(104, RESULT_LOGOUT);
		codes.put(105, RESULT_LOGOUT);

		return codes;
	}

	/**
	 * Returns null until a non-empty list has been parsed.
	 */
	public List<LiveInfo> getLiveList() {
		return liveList;
	}

}

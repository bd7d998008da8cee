/*
 * Sends a list of cached downloads to the download-log URL with the action "synchroDownLog" and
 * reports through success whether the server accepted it. The list goes out as live_list or
 * course_list, depending on isLive.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.util.task.TaskListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 同步缓存信息
 */
public final class SynchroDownLogRequest extends BaseCourseRequest {

	public boolean success = false;

	private Map<String, String> params;

	public SynchroDownLogRequest(TaskListener lis, Context context,
			String list, boolean isLive) {
		super(lis, (short) 4);

		params = new HashMap<String, String>();
		if (isLive) {
			params.put("live_list", list);
		} else {
			params.put("course_list", list);
		}
		CourseUrls.putActionParams(params, "synchroDownLog");
	}

	@Override
	protected final boolean parse(String json) throws JSONException {
		boolean ok = true;
		if (json != null) {
			JSONObject resObj = new JSONObject(json);
			int statusCode = resObj.optInt("status");
			this.applyStatusCode(statusCode);
			// success requires exactly 2100, although applyStatusCode also treats other codes as
			// available; any other code stores the ret message.
			if (statusCode == 2100) {
				success = true;
			} else {
				success = false;
				retMessage = resObj.optString("ret");
			}
		} else {
			// A null response is the only case where parse returns false.
			ok = false;
		}
		return ok;
	}

	@Override
	protected Map<String, String> getParams() {

		this.url = CourseUrls.DOWN_LOG_URL;
		return this.params;
	}
}

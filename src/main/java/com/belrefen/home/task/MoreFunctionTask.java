/*
 * Asks the Home endpoint for the address of the more-functions page and keeps it as the result
 * string.
 */
package com.belrefen.home.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: "更多功能"页面地址
 */
public class MoreFunctionTask extends TaskCode {

	private String result;

	public MoreFunctionTask(TaskListener l, short taskId) {
		super(l, taskId);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Home";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "getMoreFunction");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// A missing url key gives an empty string; result stays null until a response has been
		// parsed.
		result = new JSONObject(data).optString("url");
	}

	public String getResult() {
		return result;
	}
}

/*
 * Fetches app configuration from the Setting endpoint with action getConfig and keeps only the
 * hotline value.
 */
package com.belrefen.setting.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 应用配置: 客服热线
 */
public class ConfigTask extends TaskCode {

	private String hotline;

	public ConfigTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Setting";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getConfig");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// getHotline stays null when no body arrives or nothing has been parsed, and is empty when
		// the body lacks hotline.
		if (json == null)
			return;
		hotline = new JSONObject(json).optString("hotline");
	}

	public String getHotline() {
		return hotline;
	}
}

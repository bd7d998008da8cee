package com.belrefen.home.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 每日签到; status 101 表示今天已签到
 */
public class SignInTask extends TaskCode {

	/** 连续签到天数 */
	public int continuousDays;

	/**
	 * token is not sent apart: the session goes with the common action params.
	 */
	public SignInTask(String token, TaskListener l, short taskId) {
		super(l, taskId);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "signIn");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		continuousDays = new JSONObject(data).optInt("continuousDays");
	}
}

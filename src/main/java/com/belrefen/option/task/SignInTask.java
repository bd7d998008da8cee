/*
 * Asks the Option endpoint for today's sign-in status with action getSignStatus and no other
 * parameters, and turns the whole response into one SignInfo.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.option.model.SignInfo;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 今天的签到状态: 是否已签, 连续/累计签到天数
 */
public class SignInTask extends TaskCode {

	private SignInfo signInfo;

	public SignInTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getSignStatus");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// The response root itself is the status object, not wrapped under a key; getSignInfo
		// returns null until this has run.
		signInfo = new SignInfo(new JSONObject(json));
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}
}

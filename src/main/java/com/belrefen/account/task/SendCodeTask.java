/*
 * Asks the server to text a verification code to a phone number and keeps the token that comes
 * back, which later tasks send as verify_token.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 发送短信验证码. type 1 注册/绑定 (号码未被使用), 2 找回密码 (号码已注册); 带回验证码的token
 */
public class SendCodeTask extends AccountTask {

	private String phone;
	private int type;
	private String token;

	public SendCodeTask(String phone, int type, TaskListener l, short taskId) {
		super(l, taskId);
		this.phone = phone;
		this.type = type;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "sendCode");
		params.put("phone", phone);
		// Sent as a decimal string: 1 for register or bind, 2 for password recovery.
		params.put("type", String.valueOf(type));
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// optString gives "" when the reply has no token, so callers can check for an empty
		// string.
		token = new JSONObject(data).optString("token");
	}

	public String getToken() {
		return token;
	}
}

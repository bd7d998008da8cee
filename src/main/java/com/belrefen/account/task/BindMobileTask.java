/*
 * Binds a phone number to the logged-in account using an SMS code and the token that came back
 * with that code. The signed session fields come from putActionParams, and nothing is parsed from
 * the reply.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.util.task.TaskListener;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 给登录用户绑定手机号 (短信验证码 + 其token)
 */
public class BindMobileTask extends AccountTask {

	private String phone;
	private String code;
	private String token;

	public BindMobileTask(String phone, String code, String token, TaskListener l, short taskId) {
		super(l, taskId);
		this.phone = phone;
		this.code = code;
		this.token = token;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "bindMobile");
		params.put("phone", phone);
		params.put("code", code);
		// Sent as verify_token because putActionParams already uses the key "token" for the
		// request signature, so that value would be overwritten.
		params.put("verify_token", token);
		return params;
	}

	@Override
	protected void parseData(String data) {
	}
}

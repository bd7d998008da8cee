/*
 * Sets a new password after checking an SMS code and its token from SendCodeTask; the reply body
 * is not parsed.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.common.api.BaseApi;
import com.belrefen.util.task.TaskListener;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 用短信验证码重设密码
 */
public class ResetPasswordTask extends AccountTask {

	private String phone;
	private String code;
	private String password;
	private String token;

	public ResetPasswordTask(Context context, String phone, String code, String password,
			String token, TaskListener l, short taskId) {
		super(l, taskId);
		this.phone = phone;
		this.code = code;
		this.password = password;
		this.token = token;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		// The user is usually logged out here, so the signed fields carry student_id "0" and
		// session_id "", the values AccountManager holds while logged out.
		BaseApi.putActionParams(params, "resetPassword");
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);
		params.put("verify_token", token);
		return params;
	}

	@Override
	protected void parseData(String data) {
	}
}

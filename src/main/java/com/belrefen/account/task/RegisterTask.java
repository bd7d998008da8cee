/*
 * Registers a new account with a phone number, SMS code, username and password. The reply is
 * parsed by LoginTask.parseAccount into an account that getUser returns, and the caller saves it
 * as the logged-in user.
 */
package com.belrefen.account.task;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 手机号注册 (短信验证码 + 其token); 成功时已登录, 带回账号
 */
public class RegisterTask extends AccountTask {

	private String phone;
	private String code;
	private String username;
	private String password;
	private String verifyToken;
	private AccountManager user;

	public RegisterTask(String phone, String code, String username, String password,
			String verifyToken, TaskListener l, short taskId) {
		super(l, taskId);
		this.phone = phone;
		this.code = code;
		this.username = username;
		this.password = password;
		this.verifyToken = verifyToken;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "register");
		params.put("phone", phone);
		params.put("code", code);
		params.put("username", username);
		params.put("password", password);
		// The token returned by SendCodeTask for this code. It goes under its own key because
		// putActionParams uses "token" for the signature.
		params.put("verify_token", verifyToken);
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// Uses the same parser as login, so missing fields become "" and avatar and project stay
		// null.
		user = LoginTask.parseAccount(new JSONObject(data));
	}

	public AccountManager getUser() {
		// null until a reply has been parsed.
		return user;
	}
}

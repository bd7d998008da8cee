/*
 * Logs in with a phone number or student id plus a password and device id. parseAccount builds an
 * AccountManager value from the reply, which the caller reads through getAccount.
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
 * desc: 登录 (手机号或学员id + 密码); 成功时带回账号
 */
public class LoginTask extends AccountTask {

	private String id;
	private String password;
	private String deviceId;
	private AccountManager account;

	public LoginTask(String id, String password, String deviceId, TaskListener l, short taskId) {
		super(l, taskId);
		this.id = id;
		this.password = password;
		this.deviceId = deviceId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "login");
		// One field takes either kind of id; the server tells them apart.
		params.put("username", id);
		params.put("password", password);
		params.put("device_id", deviceId);
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		account = parseAccount(new JSONObject(data));
	}

	/** The account of {student_id, session_id, phone, nickname, subject_id, subject_name}. */
	static AccountManager parseAccount(JSONObject o) {
		// avatarUrl and projectId stay null here, so AccountManager.save(context, account) writes
		// null for both.
		AccountManager account = new AccountManager();
		account.setUserId(o.optString("student_id"));
		account.setToken(o.optString("session_id"));
		account.setPhone(o.optString("phone"));
		account.setNickname(o.optString("nickname"));
		// A missing subject_id becomes "", which AccountManager.save(context, account) treats as
		// absent and keeps the subject already chosen.
		account.setSubjectId(o.optString("subject_id"));
		account.setSubjectName(o.optString("subject_name"));
		return account;
	}

	/** null when the server sent no account */
	public AccountManager getAccount() {
		return account;
	}
}

/*
 * Changes the logged-in user's password, which the server checks against the old one; the reply
 * body is not parsed.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.util.task.TaskListener;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 修改登录用户的密码 (需原密码)
 */
public class ChangePasswordTask extends AccountTask {

	private String oldPassword;
	private String newPassword;

	public ChangePasswordTask(String oldPassword, String newPassword, TaskListener l, short taskId) {
		super(l, taskId);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		// The user is named only by the student_id and session_id that putActionParams reads from
		// the account, so this must run while logged in.
		BaseApi.putActionParams(params, "changePassword");
		params.put("old_password", oldPassword);
		params.put("new_password", newPassword);
		return params;
	}

	@Override
	protected void parseData(String data) {
	}
}

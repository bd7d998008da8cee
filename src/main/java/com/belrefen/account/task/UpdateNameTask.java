/*
 * Changes the nickname and then replaces name with the nickname the server stored. Callers read
 * the public field after success.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 修改昵称; name 为服务端保存的昵称
 */
public class UpdateNameTask extends AccountTask {

	public String name;

	public UpdateNameTask(String name, TaskListener l, short taskId) {
		super(l, taskId);
		this.name = name;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "updateName");
		params.put("nickname", name);
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// A reply without "nickname" sets name to "", not to the requested value.
		name = new JSONObject(data).optString("nickname");
	}
}

/*
 * Fetches the startup login info and exposes it as public fields: a list of account items and the
 * raw userInfo object. Both are assigned only in parseData, so they stay null until a response has
 * been parsed.
 */
package com.belrefen.home.task;

import com.belrefen.account.model.AccountItem;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc: 启动时的用户信息: 账号菜单项, 科目列表和咨询设置 (userInfo, 交给 HomeDataFactory.applyUserInfo)
 */
public class LoginInfoTask extends TaskCode {

	public List<AccountItem> accountItems;
	public JSONObject userInfo;

	/**
	 * token is not sent apart: the session goes with the common action params.
	 */
	public LoginInfoTask(TaskListener l, short taskId, String token) {
		super(l, taskId);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "getLoginInfo");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject o = new JSONObject(data);
		accountItems = new ArrayList<>();
		// The list ends up with one AccountItem per array entry; a missing array leaves it empty
		// rather than null.
		JSONArray items = o.optJSONArray("accountItems");
		for (int i = 0; items != null && i < items.length(); i++) {
			accountItems.add(new AccountItem());
		}
		// userInfo is null when the response has no userInfo object.
		userInfo = o.optJSONObject("userInfo");
	}
}

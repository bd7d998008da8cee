/*
 * Requests the home data for the account's current subject and parses it into HomeData. It also
 * keeps the raw response text so it can be cached.
 */
package com.belrefen.home.task;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.home.model.HomeData;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 首页数据 (当前科目)
 */
public class HomeDataTask extends TaskCode {

	private int refresh;
	private HomeData result;
	/** 原始数据, 供缓存 */
	public String responseData;

	/**
	 * @param refresh 1 下拉刷新
	 */
	public HomeDataTask(TaskListener l, int refresh, short taskId) {
		super(l, taskId);
		this.refresh = refresh;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Home";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "getHomeData");
		params.put("subject_id", AccountManager.getInstance().getSubjectId());
		// refresh goes out as its decimal text, so 1 becomes "1".
		params.put("refresh", "" + refresh);
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		result = new HomeData(new JSONObject(data));
		// responseData is assigned only after parsing succeeds, so a JSONException leaves both it
		// and result unassigned by this call.
		responseData = data;
	}

	public HomeData getResult() {
		return result;
	}
}

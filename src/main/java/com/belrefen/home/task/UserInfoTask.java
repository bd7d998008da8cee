/*
 * Calls the User endpoint either to query the user's membership type and rating status or to
 * report that the user has rated; kind picks which. Both results are read from whatever response
 * comes back.
 */
package com.belrefen.home.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 用户信息. kind 1 查询 (会员类型, 评分状态), kind 2 报告已评分
 */
public class UserInfoTask extends TaskCode {

	private int kind;
	private int vipType;
	private int scoreStatus;

	public UserInfoTask(int kind, TaskListener l, short taskId) {
		super(l, taskId);
		this.kind = kind;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		// Only kind 2 selects setRated; 1 and any other value run the getUserInfo query.
		BaseApi.putActionParams(params, kind == 2 ? "setRated" : "getUserInfo");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject o = new JSONObject(data);
		// Both values are read whatever the kind, and each defaults to 0 when absent.
		vipType = o.optInt("vipType");
		scoreStatus = o.optInt("scoreStatus");
	}

	/** 会员类型 */
	public int getResult() {
		return vipType;
	}

	/** 1 已评分 */
	public int getScoreStatus() {
		return scoreStatus;
	}
}

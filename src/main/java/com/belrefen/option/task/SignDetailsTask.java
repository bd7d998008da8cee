/*
 * Requests the sign-in and activity details for the day range set by setStartDate and setEndDate,
 * and writes each returned day into the two maps the caller handed in. The setters must run before
 * getParams, which sends the dates as start_date and end_date. parseData then fills the maps in
 * place and keeps the current and restrict objects for the getters, which stay null until a
 * response carrying those keys is parsed.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.option.model.RestrictInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 签到详情: 起止日期(yyyyMMdd)之间每天的签到信息和活动信息, 写入调用方给的两个 map
 * (签到按 yyyy-MM-dd, 活动按 yyyyMMdd 为键)
 */
public class SignDetailsTask extends TaskCode {

	/**
	 * Owned by the caller and filled in place, so entries from earlier ranges stay and a view can
	 * keep reading the same map across loads.
	 */
	private Map<String, SignInfo> signInfoMap;
	private Map<String, RestrictInfo> restrictInfoMap;
	private String startDate;
	private String endDate;
	// 本次范围最后一天的签到信息, 其日期是已加载数据的后边界
	private SignInfo currentSignInfo;
	// 本次范围的限制信息, 其日期(yyyyMMdd)是已加载数据的前边界
	private RestrictInfo restrictInfo;

	public SignDetailsTask(TaskListener l, short tag) {
		super(l, tag);
	}

	public void setSignInfoMap(Map<String, SignInfo> signInfoMap) {
		this.signInfoMap = signInfoMap;
	}

	public void setRestrictInfoMap(Map<String, RestrictInfo> restrictInfoMap) {
		this.restrictInfoMap = restrictInfoMap;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("start_date", startDate);
		args.put("end_date", endDate);
		BaseApi.putActionParams(args, "getSignDetails");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// A null body leaves both maps and both getters untouched.
		if (json == null)
			return;
		JSONObject jo = new JSONObject(json);
		JSONObject current = jo.optJSONObject("current");
		if (current != null)
			currentSignInfo = new SignInfo(current);
		JSONObject restrict = jo.optJSONObject("restrict");
		if (restrict != null)
			restrictInfo = new RestrictInfo(restrict);
		JSONArray signs = jo.optJSONArray("sign_list");
		// Each map is optional: when it is null its list is skipped. A later entry whose getDate()
		// matches an existing key replaces that entry.
		if (signs != null && signInfoMap != null) {
			for (int i = 0; i < signs.length(); i++) {
				SignInfo info = new SignInfo(signs.getJSONObject(i));
				signInfoMap.put(info.getDate(), info);
			}
		}
		JSONArray acts = jo.optJSONArray("activity_list");
		if (acts != null && restrictInfoMap != null) {
			for (int i = 0; i < acts.length(); i++) {
				RestrictInfo info = new RestrictInfo(acts.getJSONObject(i));
				restrictInfoMap.put(info.getDate(), info);
			}
		}
	}

	public SignInfo getCurrentSignInfo() {
		return currentSignInfo;
	}

	public RestrictInfo getRestrictInfo() {
		return restrictInfo;
	}
}

/*
 * Requests the study-time ranking for one range and parses the reply. getParams points url at the
 * Index endpoint and adds the range and the getStudyTimeRank action. parseData turns the reply's
 * "list" array into RankItem objects for getList.
 */
package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.index.model.RankItem;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学习时长排行, 范围 yesterday / lastweek / all; 列表第一条是自己
 */
public class RankTask extends TaskCode {

	private String range;
	private List<RankItem> list;

	public RankTask(TaskListener l, short tag, String range) {
		super(l, tag);
		this.range = range;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Index";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("range", range);
		BaseApi.putActionParams(args, "getStudyTimeRank");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		JSONArray array = new JSONObject(json).optJSONArray("list");
		// An absent or empty array leaves list null rather than empty, so callers must check for
		// null; a non-object element makes getJSONObject throw.
		if (array != null && array.length() > 0) {
			list = new ArrayList<RankItem>();
			for (int i = 0; i < array.length(); i++) {
				list.add(new RankItem(array.getJSONObject(i)));
			}
		}
	}

	public List<RankItem> getList() {
		return list;
	}
}

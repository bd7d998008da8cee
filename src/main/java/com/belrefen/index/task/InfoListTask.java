/*
 * Fetches one page of system messages. getParams points url at the Index endpoint and adds the
 * page number and the getInfoList action. parseData builds InfoItem objects from the reply's
 * "list" array, and getList hands them back after the task has run.
 */
package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.index.model.InfoItem;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统消息列表, 分页
 */
public class InfoListTask extends TaskCode {

	private int page;
	private List<InfoItem> list;

	public InfoListTask(TaskListener l, short tag, int page) {
		super(l, tag);
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Index";
		Map<String, String> args = new ArrayMap<String, String>();
		// The page number travels as a decimal string, e.g. page 2 becomes "2".
		args.put("page", String.valueOf(page));
		BaseApi.putActionParams(args, "getInfoList");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		JSONArray array = new JSONObject(json).optJSONArray("list");
		// An absent or empty array leaves list null rather than empty, so a page past the end
		// reads as null; a non-object element makes getJSONObject throw.
		if (array != null && array.length() > 0) {
			list = new ArrayList<InfoItem>();
			for (int i = 0; i < array.length(); i++) {
				list.add(new InfoItem(array.getJSONObject(i)));
			}
		}
	}

	public List<InfoItem> getList() {
		return list;
	}
}

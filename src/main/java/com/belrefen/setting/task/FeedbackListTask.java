/*
 * Loads one page of feedback entries from the Setting endpoint and parses each entry of list into
 * a FeedbackItem, stored in the public items field.
 */
package com.belrefen.setting.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈记录, 分页
 */
public class FeedbackListTask extends TaskCode {

	private int page;
	public List<FeedbackItem> items;

	public FeedbackListTask(TaskListener l, short tag, int page) {
		super(l, tag);
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Setting";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("page", String.valueOf(page));
		BaseApi.putActionParams(args, "getFeedbackList");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		JSONArray array = new JSONObject(json).optJSONArray("list");
		// items is created only for a non-empty list, so a null body, a missing list or an empty
		// page all leave it null; callers must treat null as no entries.
		if (array != null && array.length() > 0) {
			items = new ArrayList<FeedbackItem>();
			for (int i = 0; i < array.length(); i++) {
				// An entry that is not an object throws JSONException and ends the parse.
				items.add(new FeedbackItem(array.getJSONObject(i)));
			}
		}
	}
}

/*
 * Requests one page of invited friends with the getInviteRecords action on the Option endpoint.
 * The page number is sent as a string. The reply gives a total count and a list of InviteRecord.
 * getParams also assigns the inherited url.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.option.model.InviteRecord;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已邀请注册的好友, 分页
 */
public class InviteRecordTask extends TaskCode {

	private int page;
	private int totalCount;
	private List<InviteRecord> records;

	public InviteRecordTask(TaskListener l, short tag, int page) {
		super(l, tag);
		// Fixed per task, so each page needs a new task.
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("page", String.valueOf(page));
		BaseApi.putActionParams(args, "getInviteRecords");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		JSONObject jo = new JSONObject(json);
		// Read before the list, so the total is kept even for a page with no records.
		totalCount = jo.optInt("total");
		JSONArray array = jo.optJSONArray("list");
		// A missing or empty list leaves records null.
		if (array != null && array.length() > 0) {
			records = new ArrayList<InviteRecord>();
			for (int i = 0; i < array.length(); i++) {
				records.add(new InviteRecord(array.getJSONObject(i)));
			}
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<InviteRecord> getRecords() {
		return records;
	}
}

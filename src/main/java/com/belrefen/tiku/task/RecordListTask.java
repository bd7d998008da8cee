/*
 * Fetches one page of answering history and parses the reply's "records" array into
 * ExamHistoryData objects in records.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.data.ExamHistoryData;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做题记录，按页。成功时 message 为空
 */
public class RecordListTask extends TaskCode {

	private int page;
	public List<ExamHistoryData> records;

	public RecordListTask(TaskListener l, short tag, int page) {
		super(l, tag);
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("page", "" + page);
		BaseApi.putActionParams(args, "getExamHistory");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// message is cleared before anything is parsed. It is therefore empty after a successful
		// parse, and it also stays empty if the JSON below throws.
		message = "";
		records = new ArrayList<ExamHistoryData>();
		// A missing "records" array gives an empty list.
		JSONArray array = new JSONObject(json).optJSONArray("records");
		for (int i = 0; array != null && i < array.length(); i++) {
			records.add(new ExamHistoryData(array.getJSONObject(i)));
		}
	}
}

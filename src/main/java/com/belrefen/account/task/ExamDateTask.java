/*
 * Fetches the exam dates the user can pick and turns each number in the reply's "dates" array into
 * an ExamDate; getDates reads the list after parsing.
 */
package com.belrefen.account.task;

import com.belrefen.account.model.ExamDate;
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
 * desc: 可选的开考日期 (dates, epoch 秒)
 */
public class ExamDateTask extends TaskCode {

	private List<ExamDate> dates;

	public ExamDateTask(TaskListener l, short taskId) {
		super(l, taskId);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "getExamDates");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// A reply without a "dates" array throws JSONException, and every element must be readable
		// as a long (epoch seconds).
		JSONArray array = new JSONObject(data).getJSONArray("dates");
		// A new list on each parse, so a repeated run does not add to the old result; it stays
		// null until a parse succeeds.
		dates = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			dates.add(new ExamDate(array.getLong(i)));
		}
	}

	public List<ExamDate> getDates() {
		return dates;
	}
}

/*
 * Loads the exam-point list for the current subject, which it reads from AccountManager, from the
 * Home endpoint. The parsed ExamItem list is exposed through getResult.
 */
package com.belrefen.tiku.task;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc: 当前科目的考点列表
 */
public class ExamListTask extends TaskCode {

	private List<ExamItem> result;

	public ExamListTask(TaskListener l, short taskId) {
		super(l, taskId);
	}

	@Override
	protected Map<String, String> getParams() {
		// Unlike the other tasks here, the URL is the base URL plus "Home", not TIKU_URL.
		url = BaseApi.getBaseUrl() + "Home";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "getExamList");
		params.put("subject_id", AccountManager.getInstance().getSubjectId());
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		result = new ArrayList<>();
		// A missing "list" array gives an empty list. An empty or non-object body throws
		// JSONException.
		JSONArray array = new JSONObject(data).optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			result.add(new ExamItem(array.getJSONObject(i)));
		}
	}

	/**
	 * Returns null until parseData has run.
	 */
	public List<ExamItem> getResult() {
		return result;
	}
}

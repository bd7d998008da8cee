/*
 * Loads the subject list from the Home endpoint, building a Subject from each entry's id and name.
 */
package com.belrefen.home.task;

import com.belrefen.account.model.Subject;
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
 * desc: 科目列表
 */
public class SubjectTask extends TaskCode {

	public List<Subject> subjects;

	/**
	 * token is not sent apart: the session goes with the common action params.
	 */
	public SubjectTask(TaskListener l, short taskId, String token) {
		super(l, taskId);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Home";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "getSubjects");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// Each parse starts a fresh list, and a missing subjects array leaves it empty rather than
		// null.
		subjects = new ArrayList<>();
		JSONArray array = new JSONObject(data).optJSONArray("subjects");
		for (int i = 0; array != null && i < array.length(); i++) {
			// getJSONObject throws JSONException when an entry is not an object, so one bad entry
			// fails the whole parse instead of being skipped.
			JSONObject o = array.getJSONObject(i);
			// A missing id gives 0 and a missing name gives an empty string.
			subjects.add(new Subject(o.optInt("id"), o.optString("name")));
		}
	}
}

/*
 * Fetches the papers for the paper type held in AppState and the given category, within the
 * account's current subject. Each entry's fields are copied into a new ExamParam and added to
 * papers.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.ExamParam;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真题 (paperType 3, 按分类) 或模考 (4) 的试卷列表, 带用户的做题状态
 */
public class MockListTask extends TaskCode {

	private String category;
	public List<ExamParam> papers;

	public MockListTask(TaskListener l, short tag, String category) {
		super(l, tag);
		this.category = category;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		// Read from the shared AppState singleton when the request is built, so the wanted type
		// must be set there before the task runs.
		args.put("paper_type", "" + AppState.getInstance().paperType);
		args.put("category", category);
		args.put("subject_id", AccountManager.getInstance().getSubjectId());
		BaseApi.putActionParams(args, "mockList");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		papers = new ArrayList<ExamParam>();
		// "list" is required, and so are each entry's title and paper_id. If any of them is
		// missing, JSONException is thrown and parsing stops.
		JSONArray array = new JSONObject(json).getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			ExamParam p = new ExamParam();
			p.title = o.getString("title");
			p.paperId = o.getInt("paper_id");
			// The remaining fields are optional: a missing one becomes an empty string or 0
			// through the opt getters.
			p.recordId = o.optString("record_id");
			p.state = o.optInt("state");
			p.mode = o.optInt("mode");
			p.key = o.optString("key");
			p.questionCount = o.optInt("count");
			p.score = o.optString("score");
			p.status = o.optInt("status");
			papers.add(p);
		}
	}
}

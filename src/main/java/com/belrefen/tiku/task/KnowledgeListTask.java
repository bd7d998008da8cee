/*
 * Runs in one of two modes, chosen by the constructor. Without a subject id it fetches the course
 * list of the account's current subject into dataList; with one it fetches that subject's
 * knowledge points into result. getParams and parseData both test subjectId >= 0 to pick the mode,
 * so only the list for the chosen mode is filled.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.IcidSelectData;
import com.belrefen.tiku.model.Knowledge;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前科目下的课程列表，或（带科目 id）科目下的知识点
 */
public class KnowledgeListTask extends TaskCode {

	public List<IcidSelectData> dataList;
	/** 知识点（带科目 id 时） */
	public List<Knowledge> result;
	/**
	 * -1 marks course-list mode. Any value from 0 up switches to knowledge points, so passing 0 to
	 * the second constructor selects knowledge mode.
	 */
	private int subjectId = -1;

	public KnowledgeListTask(TaskListener l, short tag) {
		super(l, tag);
	}

	/** 科目下的知识点 */
	public KnowledgeListTask(TaskListener l, short tag, int subjectId) {
		super(l, tag);
		this.subjectId = subjectId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		// 课程列表: 当前科目的课程在前
		args.put("subject_id", subjectId >= 0 ? "" + subjectId : AccountManager.getInstance().getSubjectId());
		// Example: subjectId 5 sends subject_id "5" with the action knowledgeList, while the
		// default -1 sends the account's subject id with courseList.
		BaseApi.putActionParams(args, subjectId >= 0 ? "knowledgeList" : "courseList");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (subjectId >= 0) {
			result = new ArrayList<Knowledge>();
			// In knowledge mode the "list" array is required, and getJSONArray throws if it is
			// missing.
			JSONArray array = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				result.add(new Knowledge(array.getJSONObject(i)));
			}
			return;
		}
		dataList = new ArrayList<IcidSelectData>();
		// Course mode is lenient: an empty body or a missing "list" leaves dataList empty.
		if (!TextUtils.isEmpty(json)) {
			JSONArray array = new JSONObject(json).optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					dataList.add(new IcidSelectData(array.getJSONObject(i)));
				}
			}
		}
	}
}

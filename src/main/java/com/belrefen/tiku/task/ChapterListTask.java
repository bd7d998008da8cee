/*
 * Fetches the chapter list for one course id from the question-bank endpoint. It parses the list
 * array into ChapterData objects, each carrying its sections. dataList is replaced on every parse.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程的章节列表
 */
public class ChapterListTask extends TaskCode {

	private int courseId;
	public List<ChapterData> dataList;

	public ChapterListTask(TaskListener l, short tag, int courseId) {
		super(l, tag);
		this.courseId = courseId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		// Sent as a decimal string, e.g. 12 gives "12".
		args.put("course_id", "" + courseId);
		BaseApi.putActionParams(args, "chapterList");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// Created before any check, so an empty response or a missing list gives an empty list
		// rather than null.
		dataList = new ArrayList<ChapterData>();
		if (!TextUtils.isEmpty(json)) {
			JSONArray array = new JSONObject(json).optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject, unlike the opt calls in the models, throws JSONException for
					// a non-object element, and parseData passes it on.
					dataList.add(new ChapterData(array.getJSONObject(i)));
				}
			}
		}
	}
}

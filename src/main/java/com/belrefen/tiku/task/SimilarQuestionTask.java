/*
 * Fetches other questions that share a tag with a given question, sending both ids, and parses the
 * reply's "questions" array into AnswerRecord objects.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与一道题有同一标签的其它题
 */
public class SimilarQuestionTask extends TaskCode {

	private int questionId;
	private int tagId;
	public List<AnswerRecord> questions;

	public SimilarQuestionTask(TaskListener l, short tag, int questionId, int tagId) {
		super(l, tag);
		this.questionId = questionId;
		this.tagId = tagId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("question_id", "" + questionId);
		args.put("tag_id", "" + tagId);
		BaseApi.putActionParams(args, "similarQuestions");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		questions = new ArrayList<AnswerRecord>();
		// Unlike DetailTask, this array is required here. An empty body or a missing "questions"
		// throws JSONException, leaving questions as a fresh empty list.
		JSONArray array = new JSONObject(json).getJSONArray("questions");
		// The reply order is kept, and no indices are set on these records.
		for (int i = 0; i < array.length(); i++) {
			questions.add(new AnswerRecord(array.getJSONObject(i)));
		}
	}
}

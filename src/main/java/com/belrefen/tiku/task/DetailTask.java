/*
 * Fetches one question's detail by question_id and turns the reply's "questions" array into
 * AnswerRecord objects in questions.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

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
 * 一道题的详情（题干、答案、解析），用来看解析
 */
public class DetailTask extends TaskCode {

	private int questionId;
	public List<AnswerRecord> questions;

	public DetailTask(TaskListener l, short tag, int questionId) {
		super(l, tag);
		this.questionId = questionId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("question_id", "" + questionId);
		BaseApi.putActionParams(args, "getQuestionDetail");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// Replaced with a new list on every parse, so questions is never null once parsing has
		// run.
		questions = new ArrayList<AnswerRecord>();
		// An empty body, or a reply with no "questions" array, gives an empty list rather than an
		// error. A non-empty body that is not a JSON object still throws.
		JSONArray array = TextUtils.isEmpty(json) ? null : new JSONObject(json).optJSONArray("questions");
		for (int i = 0; array != null && i < array.length(); i++) {
			questions.add(new AnswerRecord(array.getJSONObject(i)));
		}
	}
}

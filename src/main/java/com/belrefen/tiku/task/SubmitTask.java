/*
 * Submits practice answers for the server to score. getParams builds the comma-separated question
 * id list and an answers array. parseData then matches the server's per-question results back onto
 * the same AnswerRecord objects. The chapter id is taken from the shared AppState.currentPaper
 * when one is set.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传章节练习的作答，服务器判分：allRecords 全部题，wrongRecords 判错或未答的题
 */
public class SubmitTask extends TaskCode {

	/**
	 * This is the caller's own list: parseData marks these same objects and places them in
	 * allRecords and wrongRecords.
	 */
	private List<AnswerRecord> questions;
	public List<AnswerRecord> allRecords;
	public List<AnswerRecord> wrongRecords;

	public SubmitTask(TaskListener l, short tag, List<AnswerRecord> questions) {
		super(l, tag);
		this.questions = questions;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		// Questions not from a chapter (a tag's similar questions, the ability practice) have no
		// chapter paper: the server scores the questions by their ids.
		JSONObject paper = AppState.getInstance().currentPaper;
		if (paper != null) {
			// optInt gives 0 if the current paper has no chapter_id.
			args.put("chapter_id", "" + paper.optInt("chapter_id"));
		}
		StringBuilder ids = new StringBuilder();
		for (AnswerRecord q : questions) {
			// Ids keep list order: questions with ids 12, 7 and 30 give "12,7,30", and an empty
			// list gives "".
			ids.append(ids.length() > 0 ? "," : "").append(q.getId());
		}
		args.put("question_ids", ids.toString());
		args.put("answers", answers(questions));
		BaseApi.putActionParams(args, "submitPractice");
		return args;
	}

	/**
	 * Only answered questions are encoded, through toAnswer, so the array can be shorter than
	 * question_ids. JSONException is rethrown unchecked because getParams declares no checked
	 * exceptions.
	 */
	static String answers(List<AnswerRecord> questions) {
		JSONArray array = new JSONArray();
		try {
			for (AnswerRecord q : questions) {
				if (q.isAnswered()) {
					array.put(q.toAnswer());
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return array.toString();
	}

	/** 按服务器的判分 {results:[{id, correct}]} 分出全部题与错题 */
	static void sort(String json, List<AnswerRecord> questions, List<AnswerRecord> all, List<AnswerRecord> wrong)
			throws JSONException {
		JSONArray results = new JSONObject(json).getJSONArray("results");
		for (int i = 0; i < questions.size(); i++) {
			AnswerRecord q = questions.get(i);
			// A question is marked as submitted only if it was answered.
			q.setSubmitted(q.isAnswered());
			// Every question goes into all, in the given order, whatever the results say.
			all.add(q);
			for (int j = 0; j < results.length(); j++) {
				JSONObject r = results.getJSONObject(j);
				// A question joins wrong only through a result entry that has its id and correct
				// false. Example: with results [{id:7,correct:false}] and questions 12 and 7, only
				// 7 is wrong; 12 has no entry and is not.
				if (r.getInt("id") == q.getId() && !r.getBoolean("correct")) {
					wrong.add(q);
				}
			}
		}
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// Fresh lists are created on each parse, so results from an earlier run are never mixed
		// in.
		allRecords = new ArrayList<AnswerRecord>();
		wrongRecords = new ArrayList<AnswerRecord>();
		sort(json, questions, allRecords, wrongRecords);
	}
}

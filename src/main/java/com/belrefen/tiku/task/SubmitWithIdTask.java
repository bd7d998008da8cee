/*
 * Sends one answer record to the tiku endpoint under the submitPaper action, with its record id,
 * state, elapsed time and answers, and fills allRecords and wrongRecords from the reply. getParams
 * builds the request from the fields set in the constructor, and parseData fills the two public
 * lists, which stay null until parseData runs.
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

import org.json.JSONException;

/**
 * 保存 (state "2") 或交卷 (state "1") 一条做题记录，交卷时服务器判分
 */
public class SubmitWithIdTask extends TaskCode {

	private String state;
	private String recordId;
	private int speedTime;
	private List<AnswerRecord> questions;
	public List<AnswerRecord> allRecords;
	public List<AnswerRecord> wrongRecords;

	public SubmitWithIdTask(TaskListener l, short tag, String state, String recordId, int speedTime,
			List<AnswerRecord> questions) {
		super(l, tag);
		this.state = state;
		this.recordId = recordId;
		this.speedTime = speedTime;
		this.questions = questions;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("record_id", recordId);
		args.put("state", state);
		// speed_time is sent as a decimal string, so 90 becomes "90".
		args.put("speed_time", "" + speedTime);
		args.put("answers", SubmitTask.answers(questions));
		BaseApi.putActionParams(args, "submitPaper");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// Each parse makes fresh lists, so a repeated parse does not append to an earlier result;
		// both lists go to SubmitTask.sort together with the reply and the submitted questions.
		allRecords = new ArrayList<AnswerRecord>();
		wrongRecords = new ArrayList<AnswerRecord>();
		SubmitTask.sort(json, questions, allRecords, wrongRecords);
	}
}

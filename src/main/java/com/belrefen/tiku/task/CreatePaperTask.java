/*
 * Assembles a new free paper from the given settings. The constructor fills the request map up
 * front, getParams adds the endpoint and the action, and parseData keeps the whole reply in
 * result.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由组卷：按知识点、题目范围、难度、题数和时长组一份试卷，result 为试卷（含做题记录）
 */
public class CreatePaperTask extends TaskCode {

	/**
	 * Filled once in the constructor and returned as-is by getParams, so every call of getParams
	 * reuses and returns this same map.
	 */
	private Map<String, String> args = new ArrayMap<String, String>();
	public JSONObject result;

	public CreatePaperTask(TaskListener l, short tag, String name, int subjectId, String knowledgeIds,
			String questionCount, int contraposeType, String difficulty, int duration) {
		super(l, tag);
		args.put("name", name);
		args.put("subject_id", "" + subjectId);
		// knowledgeIds, questionCount and difficulty are passed through exactly as given, with no
		// check or conversion here.
		args.put("knowledge_ids", knowledgeIds);
		args.put("question_count", questionCount);
		args.put("contrapose_type", "" + contraposeType);
		args.put("difficulty", difficulty);
		args.put("duration", "" + duration);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		BaseApi.putActionParams(args, "createPaper");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		result = new JSONObject(json);
	}
}

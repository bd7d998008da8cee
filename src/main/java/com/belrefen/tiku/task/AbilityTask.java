/*
 * Requests the user's ability analysis from the question-bank endpoint with the action "ability"
 * and parses the response into a KnowledgeData. data is assigned only in parseData, so it stays
 * null until a response has been parsed. AbilityFragment reads it after a success result.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.data.KnowledgeData;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能力分析：用户在各知识点上的掌握程度
 */
public class AbilityTask extends TaskCode {

	public KnowledgeData data;

	public AbilityTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		// url is set here, as a side effect of building the parameters.
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "ability");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		data = new KnowledgeData(new JSONObject(json));
	}
}

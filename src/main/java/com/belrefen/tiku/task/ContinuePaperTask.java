/*
 * Requests the latest unsubmitted attempt of one free-assembled paper by its paper_id, and keeps
 * the whole reply object in result for the caller to read.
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
 * 继续做自由组卷试卷最近一次未交卷的记录，result 为试卷（含已答的）
 */
public class ContinuePaperTask extends TaskCode {

	/**
	 * Sent as the paper_id parameter, written as decimal text.
	 */
	private int paperId;
	public JSONObject result;

	public ContinuePaperTask(TaskListener l, short tag, int paperId) {
		super(l, tag);
		this.paperId = paperId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("paper_id", "" + paperId);
		BaseApi.putActionParams(args, "continueFreePaper");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// The body must be a JSON object. An empty or malformed body makes the constructor throw
		// JSONException, and result keeps its earlier value.
		result = new JSONObject(json);
	}
}

/*
 * Fetches the number of days with study records from the Option endpoint (action getStudyDays) and
 * keeps it for getResult.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 有学习记录的天数
 */
public class StudyDaysTask extends TaskCode {

	private int days;

	public StudyDaysTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getStudyDays");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// optInt yields 0 when days is missing or not a number, so 0 also stands for no answer;
		// getResult likewise returns 0 before any parse.
		days = new JSONObject(json).optInt("days");
	}

	public int getResult() {
		return days;
	}
}

/*
 * Sends the chosen exam date to the Index endpoint with the setExamDate action. The string goes
 * out unchanged as exam_date, so the caller must format it beforehand.
 */
package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 设置考试日期 (yyyy-MM-dd)
 */
public class SetExamDateTask extends TaskCode {

	private String date;

	public SetExamDateTask(String date, TaskListener l, short tag) {
		super(l, tag);
		this.date = date;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Index";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("exam_date", date);
		BaseApi.putActionParams(args, "setExamDate");
		return args;
	}

	/**
	 * No data is read from the response.
	 */
	@Override
	protected void parseData(String json) {}
}

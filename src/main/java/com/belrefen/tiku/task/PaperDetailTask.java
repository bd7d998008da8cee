/*
 * Requests the paper and analysis of one answering record, identified by paper type and record id,
 * and keeps the raw reply as a JSONObject in paper.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做题记录的试卷与解析
 */
public class PaperDetailTask extends TaskCode {

	private int paperType;
	private String recordId;
	/**
	 * 试卷（题目列表在 "questions" 中）
	 */
	public JSONObject paper;

	public PaperDetailTask(TaskListener l, short tag, int paperType, String recordId) {
		super(l, tag);
		this.paperType = paperType;
		this.recordId = recordId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("paper_type", "" + paperType);
		// recordId is sent as given, while paper_type goes out as decimal text.
		args.put("record_id", recordId);
		BaseApi.putActionParams(args, "paperDetail");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// An empty body leaves paper untouched, and so null unless it was set earlier. Callers
		// must therefore check paper for null instead of relying on an exception.
		if (!TextUtils.isEmpty(json)) {
			paper = new JSONObject(json);
		}
	}
}

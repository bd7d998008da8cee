/*
 * Starts a fresh attempt at a purchased paper by sending the paper type and paper id with the
 * orderPaper action, and keeps the raw reply in paper.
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
 * 购买的试卷（新做一次）
 */
public class PaperTask extends TaskCode {

	private int paperType;
	/**
	 * Text, sent unchanged as paper_id.
	 */
	private String paperId;
	/**
	 * 试卷（题目列表在 "questions" 中）
	 */
	public JSONObject paper;

	public PaperTask(TaskListener l, short tag, int paperType, String paperId) {
		super(l, tag);
		this.paperType = paperType;
		this.paperId = paperId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("paper_type", "" + paperType);
		args.put("paper_id", paperId);
		BaseApi.putActionParams(args, "orderPaper");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// An empty body leaves paper unset. A non-empty body that is not a JSON object throws
		// JSONException.
		if (!TextUtils.isEmpty(json)) {
			paper = new JSONObject(json);
		}
	}
}

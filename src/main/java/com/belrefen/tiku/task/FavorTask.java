/*
 * Sets or clears the favourite mark on one question and ignores the reply body.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 收藏或取消收藏一道题
 */
public class FavorTask extends TaskCode {

	private int questionId;
	/** 要收藏 (true) 或取消 */
	public boolean favor;

	public FavorTask(TaskListener l, short tag, int questionId, boolean favor) {
		super(l, tag);
		this.questionId = questionId;
		this.favor = favor;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("question_id", "" + questionId);
		// favor is sent as "1" to add the mark and "0" to remove it. Because the field is public,
		// it can still be changed before getParams builds the request.
		args.put("favor", favor ? "1" : "0");
		BaseApi.putActionParams(args, "favor");
		return args;
	}

	@Override
	protected void parseData(String json) {
	}
}

/*
 * Removes one question from the wrong-question book by its id, and sets success once a reply has
 * been parsed.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 把一道题移出错题本
 */
public class RemoveWrongTask extends TaskCode {

	/**
	 * Must be non-null when getParams runs, because its id is read there.
	 */
	private AnswerRecord question;
	public boolean success;

	public RemoveWrongTask(TaskListener l, short tag, AnswerRecord question) {
		super(l, tag);
		this.question = question;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("question_id", "" + question.getId());
		BaseApi.putActionParams(args, "removeWrong");
		return args;
	}

	@Override
	protected void parseData(String json) {
		// The reply body is not inspected: success becomes true whenever parseData runs at all.
		success = true;
	}
}

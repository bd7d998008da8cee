/*
 * Reports an error in a question by sending the parent id, question id, error type and
 * description, and ignores the reply body.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 题目纠错: 错误类型 1-6 与描述
 */
public class SubmitErrorTask extends TaskCode {

	private int parentId;
	private int questionId;
	private int type;
	private String content;

	/**
	 * Takes the listener and tag last, unlike the other tasks in this package.
	 */
	public SubmitErrorTask(int parentId, int questionId, int type, String content, TaskListener l, short tag) {
		super(l, tag);
		this.parentId = parentId;
		this.questionId = questionId;
		this.type = type;
		this.content = content;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("parent_id", "" + parentId);
		args.put("question_id", "" + questionId);
		// type is sent as decimal text, with no check against the 1 to 6 range.
		args.put("type", "" + type);
		args.put("content", content);
		BaseApi.putActionParams(args, "submitError");
		return args;
	}

	@Override
	protected void parseData(String json) {
	}
}

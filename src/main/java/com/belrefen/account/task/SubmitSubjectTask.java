/*
 * Saves the subjects the user signed up for as one comma-separated id string; the reply body is
 * not parsed.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 保存用户报考的科目 (科目id, 逗号分隔)
 */
public class SubmitSubjectTask extends TaskCode {

	private String subjectIds;

	public SubmitSubjectTask(TaskListener l, short taskId, String subjectIds) {
		super(l, taskId);
		this.subjectIds = subjectIds;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "User";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "setSubjects");
		// Passed through unchanged, e.g. "3,7" for subjects 3 and 7.
		params.put("subject_ids", subjectIds);
		return params;
	}

	@Override
	protected void parseData(String data) {
	}
}

/*
 * Asks the server to delete one course's chapter practice records in the given mode, sending
 * course_id and mode and reading nothing back.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 删除课程的章节练习记录
 */
public class DeleteRecordTask extends TaskCode {

	private int courseId;
	/**
	 * normal / classic
	 */
	private String mode;

	public DeleteRecordTask(TaskListener l, short tag, int courseId, String mode) {
		super(l, tag);
		this.courseId = courseId;
		this.mode = mode;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("course_id", "" + courseId);
		args.put("mode", mode);
		BaseApi.putActionParams(args, "deleteRecord");
		return args;
	}

	/**
	 * parseData does nothing with the reply body, so no field in this class records the outcome.
	 */
	@Override
	protected void parseData(String json) {
	}
}

/*
 * Carries a reloaded question list in questionList and makes no request of its own; nothing in
 * this class writes questionList.
 */
package com.belrefen.tiku.task;

import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskListener;

import java.util.List;
import java.util.Map;

/**
 * 重新加载的题目 (答题页只读它的结果)
 */
public class PaperLoadTask extends BaseTask {

	public List<AnswerRecord> questionList;

	public PaperLoadTask(TaskListener l, short taskId) {
		super(l, taskId);
	}

	@Override
	protected Map<String, String> getParams() {
		// This task has no request parameters.
		return null;
	}
}

/*
 * Numbers the given questions by their position, then reports completion to the listener by
 * posting to the main looper. No network request is made.
 */
package com.belrefen.tiku.task;

import android.os.Handler;
import android.os.Looper;

import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskListener;

import java.util.List;
import java.util.Map;

/**
 * 答题前给题目编号 (不发请求)，之后在主线程回调
 */
public class PaperPrepareTask extends BaseTask {

	private final List<AnswerRecord> questions;
	private boolean canceled;
	private boolean finished;

	public PaperPrepareTask(TaskListener l, short taskId, List<AnswerRecord> questions) {
		super(l, taskId);
		this.questions = questions;
	}

	@Override
	protected Map<String, String> getParams() {
		return null;
	}

	@Override
	public void start() {
		// Runs on the caller's thread before the callback is posted. For example, three questions
		// get indices 0, 1 and 2 in list order.
		for (int i = 0; i < questions.size(); i++) {
			questions.get(i).setIndex(i);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// If cancel is called after start but before this runnable runs, the callback is
				// suppressed. finished is set only when the callback is actually delivered.
				if (!canceled) {
					finished = true;
					listener.onTaskBack(taskId);
				}
			}
		});
	}

	@Override
	public void cancel() {
		canceled = true;
	}

	@Override
	public boolean isFinished() {
		// True once the callback has run or the task has been canceled, so a canceled task counts
		// as finished even though no callback came.
		return finished || canceled;
	}
}

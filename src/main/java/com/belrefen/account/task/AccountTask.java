package com.belrefen.account.task;

import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

/**
 * desc: 账号请求 (User). 回调只带任务id; 调用方读 status (100 成功) 和 message.
 */
public abstract class AccountTask extends TaskCode {

	public AccountTask(TaskListener l, short taskId) {
		super(l, taskId);
	}

	@Override
	protected short packCode(short result) {
		return taskId;
	}
}

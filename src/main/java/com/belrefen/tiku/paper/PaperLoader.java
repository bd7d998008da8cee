package com.belrefen.tiku.paper;

import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.tiku.task.PaperRequestTask;
import com.belrefen.util.task.TaskListener;

/**
 * 加载试卷，结果交给 Callback
 */
public class PaperLoader {

	public interface Callback {
		void showLoading(short task);

		void onPaperReady(short task);

		/**
		 * result: 8192 登录过期，4096 服务器消息 msg，其它为网络错误
		 */
		void onError(short task, int result, String msg);
	}

	/**
	 * 章节练习的试卷，回调代码 2
	 */
	public PaperRequestTask loadPaper(ChapterData chapter, final Callback callback) {
		final PaperRequestTask[] holder = new PaperRequestTask[1];
		holder[0] = new PaperRequestTask(new TaskListener() {
			@Override
			public void onTaskBack(short code) {
				short task = TaskCode.getTaskId(code);
				int result = TaskCode.getResult(code);
				if (result == 0) {
					callback.onPaperReady(task);
				} else {
					callback.onError(task, result, holder[0].message);
				}
			}
		}, (short) 2, chapter);
		callback.showLoading((short) 2);
		holder[0].start();
		return holder[0];
	}
}

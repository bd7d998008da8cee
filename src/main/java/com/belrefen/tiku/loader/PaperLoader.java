package com.belrefen.tiku.loader;

import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.task.PaperDetailTask;
import com.belrefen.tiku.task.PaperStartTask;
import com.belrefen.tiku.task.PaperTask;
import com.belrefen.util.task.TaskListener;

import org.json.JSONObject;

/**
 * 加载试卷：成功后试卷放进 AppState.currentPaper，再回调 LoadListener。
 * 回调代码：256 新做试卷，512 记录的试卷与解析，1024 继续做题。
 */
public class PaperLoader {

	public interface LoadListener {
		void onLoadStart(short action);

		/**
		 * state: 8192 登录过期，4096 服务器消息 info，其它为网络错误
		 */
		void onLoadFailed(short action, int state, String info);

		void onLoadSuccess(short action);
	}

	public PaperTask loadPaper(int paperType, String paperId, LoadListener listener) {
		final PaperTask[] task = new PaperTask[1];
		task[0] = new PaperTask(new Back(listener) {
			@Override
			JSONObject paper() {
				return task[0].paper;
			}

			@Override
			String message() {
				return task[0].message;
			}
		}, (short) 256, paperType, paperId);
		listener.onLoadStart((short) 256);
		task[0].start();
		return task[0];
	}

	public PaperDetailTask loadPaperDetail(int paperType, String recordId, LoadListener listener) {
		final PaperDetailTask[] task = new PaperDetailTask[1];
		task[0] = new PaperDetailTask(new Back(listener) {
			@Override
			JSONObject paper() {
				return task[0].paper;
			}

			@Override
			String message() {
				return task[0].message;
			}
		}, (short) 512, paperType, recordId);
		listener.onLoadStart((short) 512);
		task[0].start();
		return task[0];
	}

	public PaperStartTask startPaper(int paperType, String recordId, int redo, LoadListener listener) {
		final PaperStartTask[] task = new PaperStartTask[1];
		task[0] = new PaperStartTask(new Back(listener) {
			@Override
			JSONObject paper() {
				return task[0].paper;
			}

			@Override
			String message() {
				return task[0].message;
			}
		}, (short) 1024, paperType, recordId, redo);
		listener.onLoadStart((short) 1024);
		task[0].start();
		return task[0];
	}

	private static abstract class Back implements TaskListener {

		private final LoadListener listener;

		Back(LoadListener listener) {
			this.listener = listener;
		}

		abstract JSONObject paper();

		abstract String message();

		@Override
		public void onTaskBack(short code) {
			short action = TaskCode.getTaskId(code);
			int result = TaskCode.getResult(code);
			if (result == 0) {
				AppState.getInstance().currentPaper = paper();
				listener.onLoadSuccess(action);
			} else {
				listener.onLoadFailed(action, result, message());
			}
		}
	}
}

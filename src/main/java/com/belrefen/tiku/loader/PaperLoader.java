/*
 * Starts the network tasks that load, favourite, save and submit papers, and routes each result
 * back through a Relay. Each public method builds a Relay bound to either a Callback or a
 * LoadListener and starts the task with a code. That same code tags the task and is reported to
 * the listener, and the task is returned to the caller. On success the Relay first runs its onOk
 * hook. For loaders the hook hands the parsed paper to AppState.usePaper, and for submissions it
 * records the report id. The listener is told only after that, so the answer or report page finds
 * AppState already filled in.
 */
package com.belrefen.tiku.loader;

import android.content.Context;

import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.tiku.task.FavorTask;
import com.belrefen.tiku.task.PaperDetailTask;
import com.belrefen.tiku.task.PaperPrepareTask;
import com.belrefen.tiku.task.PaperRequestTask;
import com.belrefen.tiku.task.PaperStartTask;
import com.belrefen.tiku.task.PaperTask;
import com.belrefen.tiku.task.SubmitTask;
import com.belrefen.tiku.task.SubmitWithIdTask;
import com.belrefen.tiku.task.VipPresenter;
import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskListener;

import java.util.List;

/**
 * 试卷的加载、收藏、保存与交卷。加载成功后试卷经 AppState.usePaper 交给答题页。
 * LoadListener 的代码：256 新做试卷，512 记录的试卷与解析，1024 继续做题，4 交章节练习，8 交卷。
 * Callback 的代码：1 收藏，2 章节试卷，4 保存章节练习，8 保存或交卷，16 题目准备好。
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

	public interface LoadListener {
		void onLoadStart(short action);

		/**
		 * state: 8192 登录过期，4096 服务器消息 info，其它为网络错误
		 */
		void onLoadFailed(short action, int state, String info);

		void onLoadSuccess(short action);
	}

	/** 把任务的结果交给 Callback 或 LoadListener; 成功时先做 onOk */
	private static class Relay implements TaskListener {

		/**
		 * Every caller in this class sets exactly one of callback and listener. When callback is
		 * null, listener is used without a null check.
		 */
		private final Callback callback;
		private final LoadListener listener;
		/**
		 * Set by start before the task runs, so onTaskBack and the onOk overrides, which read
		 * task, find it assigned.
		 */
		BaseTask task;

		Relay(Callback callback, LoadListener listener) {
			this.callback = callback;
			this.listener = listener;
		}

		/**
		 * Hook run on success before the listener is notified; the loading and submitting methods
		 * override it.
		 */
		void onOk() {
		}

		<T extends BaseTask> T start(T t, short code) {
			// Assigned before t.start(), since onTaskBack reads task.message and the onOk
			// overrides cast task to read its paper.
			task = t;
			if (callback != null) {
				callback.showLoading(code);
			} else {
				listener.onLoadStart(code);
			}
			t.start();
			return t;
		}

		@Override
		public void onTaskBack(short code) {
			short action = TaskCode.getTaskId(code);
			int result = TaskCode.getResult(code);
			// onOk runs before the callback or listener, so the state it writes, such as
			// AppState's paper, is ready when they react.
			if (result == 0) {
				onOk();
			}
			if (callback != null) {
				if (result == 0) {
					callback.onPaperReady(action);
				} else {
					// The result value is passed through unchanged, and the message is read from
					// the task that start stored.
					callback.onError(action, result, task.message);
				}
			} else if (result == 0) {
				listener.onLoadSuccess(action);
			} else {
				listener.onLoadFailed(action, result, task.message);
			}
		}
	}

	/**
	 * Loads a paper to do afresh under code 256. On success usePaper sets AppState's type, record
	 * id, timer and questions from it.
	 */
	public PaperTask loadPaper(int paperType, String paperId, LoadListener listener) {
		final Relay relay = new Relay(null, listener) {
			@Override
			void onOk() {
				AppState.getInstance().usePaper(((PaperTask) task).paper);
			}
		};
		return relay.start(new PaperTask(relay, (short) 256, paperType, paperId), (short) 256);
	}

	/**
	 * Loads a recorded attempt with its analysis by record id under code 512.
	 */
	public PaperDetailTask loadPaperDetail(int paperType, String recordId, LoadListener listener) {
		final Relay relay = new Relay(null, listener) {
			@Override
			void onOk() {
				AppState.getInstance().usePaper(((PaperDetailTask) task).paper);
			}
		};
		return relay.start(new PaperDetailTask(relay, (short) 512, paperType, recordId), (short) 512);
	}

	/**
	 * Resumes a record under code 1024; redo is passed straight to the task.
	 */
	public PaperStartTask startPaper(int paperType, String recordId, int redo, LoadListener listener) {
		final Relay relay = new Relay(null, listener) {
			@Override
			void onOk() {
				AppState.getInstance().usePaper(((PaperStartTask) task).paper);
			}
		};
		return relay.start(new PaperStartTask(relay, (short) 1024, paperType, recordId, redo), (short) 1024);
	}

	/** 一页 VIP 试卷，回调代码 2305 */
	public VipPresenter loadVipPapers(int page, LoadListener listener) {
		// Has no onOk, so nothing goes into AppState; the loaded page stays on the returned task
		// for the listener to read.
		Relay relay = new Relay(null, listener);
		return relay.start(new VipPresenter(relay, (short) 2305, page), (short) 2305);
	}

	/** 真题、模考：未交卷的记录接着做，否则新做一次 */
	private PaperTask loadExam(int paperType, String paperId, short code, Callback callback) {
		// Shared by the three Callback loaders below, which differ only in how the id becomes a
		// string and in the code reported back.
		final Relay relay = new Relay(callback, null) {
			@Override
			void onOk() {
				AppState.getInstance().usePaper(((PaperTask) task).paper);
			}
		};
		return relay.start(new PaperTask(relay, code, paperType, paperId), code);
	}

	/** 按分类的试卷，回调代码 256 */
	public PaperTask loadCategory(int paperType, int paperId, int unused, Callback callback) {
		// paperId becomes a decimal string, e.g. 37 gives "37", the same form loadKey passes
		// directly.
		return loadExam(paperType, "" + paperId, (short) 256, callback);
	}

	/** 按科目的试卷，回调代码 512 */
	public PaperTask loadSubject(int paperType, int paperId, Callback callback) {
		return loadExam(paperType, "" + paperId, (short) 512, callback);
	}

	/** 按 key 的试卷，回调代码 1024 */
	public PaperTask loadKey(int paperType, String key, Callback callback) {
		return loadExam(paperType, key, (short) 1024, callback);
	}

	/**
	 * 章节练习的试卷，回调代码 2
	 */
	public PaperRequestTask loadPaper(ChapterData chapter, Callback callback) {
		// For chapter practice the task receives the whole ChapterData, and the returned paper
		// goes into AppState like the other loaders.
		final Relay relay = new Relay(callback, null) {
			@Override
			void onOk() {
				AppState.getInstance().usePaper(((PaperRequestTask) task).paper);
			}
		};
		return relay.start(new PaperRequestTask(relay, (short) 2, chapter), (short) 2);
	}

	/**
	 * 给题目编号, 准备好后回调 16
	 */
	public PaperPrepareTask prepare(Context context, List<AnswerRecord> questions, Callback callback) {
		Relay relay = new Relay(callback, null);
		// Has no onOk, so nothing is written to AppState here.
		return relay.start(new PaperPrepareTask(relay, (short) 16, questions), (short) 16);
	}

	public FavorTask favor(int questionId, boolean favor, Callback callback) {
		Relay relay = new Relay(callback, null);
		return relay.start(new FavorTask(relay, (short) 1, questionId, favor), (short) 1);
	}

	/**
	 * 上传章节练习的作答，回调代码 4
	 */
	public SubmitTask save(Callback callback) {
		Relay relay = new Relay(callback, null);
		// Sends AppState's questionList as it is at call time; the Callback hears code 4.
		return relay.start(new SubmitTask(relay, (short) 4, AppState.getInstance().questionList), (short) 4);
	}

	/**
	 * 保存或交卷: state "1" 交卷, "2" 保存未做完的试卷；回调代码 8
	 */
	public SubmitWithIdTask submit(String state, int speedTime, Callback callback) {
		final AppState app = AppState.getInstance();
		final Relay relay = new Relay(callback, null) {
			@Override
			void onOk() {
				// Reads app.recordId again when the task finishes, not the value handed to the
				// task at start.
				app.reportId = app.recordId;
			}
		};
		// speedTime comes from the caller here, while submitWithId takes it from AppState.
		return relay.start(new SubmitWithIdTask(relay, (short) 8, state, app.recordId, speedTime,
				app.questionList), (short) 8);
	}

	/**
	 * 交章节练习，回调代码 4
	 */
	public SubmitTask submit(LoadListener listener) {
		Relay relay = new Relay(null, listener);
		// The same upload as save, but reported to a LoadListener.
		return relay.start(new SubmitTask(relay, (short) 4, AppState.getInstance().questionList), (short) 4);
	}

	/**
	 * 交卷，回调代码 8；成功后报告看这条记录
	 */
	public SubmitWithIdTask submitWithId(String state, final String recordId, LoadListener listener) {
		final AppState app = AppState.getInstance();
		Relay relay = new Relay(null, listener) {
			@Override
			void onOk() {
				// The report id is the recordId argument captured by this method, not AppState's
				// current recordId.
				app.reportId = recordId;
			}
		};
		return relay.start(new SubmitWithIdTask(relay, (short) 8, state, recordId, app.speedTime,
				app.questionList), (short) 8);
	}
}

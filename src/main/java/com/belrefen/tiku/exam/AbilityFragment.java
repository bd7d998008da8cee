/*
 * Loads per-knowledge-point correctness rates into a pull-to-refresh list. When a row asks to
 * practise, it fetches questions for that point and opens the answer page. Task results arrive in
 * onTaskBack and are told apart by task id: 1 is the list load, anything else is the question
 * fetch. Before switching pages it resets the shared AppState and fills in its question list, so
 * the answer page reads its questions from there. Both tasks are handed to cancelTasks in onClose.
 */
package com.belrefen.tiku.exam;

import android.view.View;
import android.widget.ListView;

import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.data.KnowledgeData;
import com.belrefen.tiku.task.AbilityTask;
import com.belrefen.tiku.task.SimilarQuestionTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;

/**
 * 能力分析：各知识点做对的比例，点“练一练”做这个知识点的题
 */
public class AbilityFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener,
		TaskListener, UiEventListener {

	private EmptyController helper;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private AbilityTask loadTask;
	private SimilarQuestionTask questionTask;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_ability;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onInit() {
		setTitle(R.string.tk_ability_title);
		addBackImage();
		helper = new EmptyController();
		helper.init(root);
		helper.setEmptyText(R.string.tk_ability_empty);
		refreshLayout = helper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		listView = helper.getListView();
		listView.setDivider(null);
		load();
	}

	/**
	 * Any earlier load is handed to cancelTasks before loadTask is replaced, because onTaskBack
	 * reads its data from whichever task loadTask holds at that moment.
	 */
	private void load() {
		refreshLayout.startRefresh(mActivity);
		StringUtils.cancelTasks(loadTask);
		loadTask = new AbilityTask(this, (short) 1);
		loadTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, int direction) {
		load();
	}

	@Override
	public void onClose() {
		StringUtils.cancelTasks(loadTask, questionTask);
	}

	@Override
	public void update(short id, Object... args) {
		// Event 1 comes from the row listener set on the adapter in onTaskBack and carries the
		// tapped KnowledgeItem. Its id is sent as the last task argument, after 0, under task id
		// 2.
		if (id == 1) {
			KnowledgeData.KnowledgeItem item = (KnowledgeData.KnowledgeItem) args[0];
			showProgressDialog();
			questionTask = new SimilarQuestionTask(this, (short) 2, 0, item.getId());
			questionTask.start();
		}
	}

	@Override
	public void onTaskBack(short code) {
		// The code packs a task id and a result; a result of 0 means success.
		short result = TaskCode.getResult(code);
		if (TaskCode.getTaskId(code) == 1) {
			refreshLayout.setRefreshing(false);
			if (result == 0) {
				CommonAdapter<KnowledgeData.KnowledgeItem> adapter = new CommonAdapter<KnowledgeData.KnowledgeItem>(
						loadTask.data.getItems(), R.layout.tk_item_knowledge_percent);
				adapter.setListener(this);
				listView.setAdapter(adapter);
				// An empty list shows the empty text set in onInit.
				helper.showEmpty(adapter.getCount() == 0);
			} else {
				fail(result, loadTask.message);
			}
		} else {
			hideProgressDialog();
			// Success with at least one question opens the answer page; success with none only
			// shows a toast.
			if (result == 0 && questionTask.questions.size() > 0) {
				// reset clears the chapter-practice choices first. Then the questions, paper type
				// 0 and questionType -1 are set, and targetPage 103 is the page that event 5
				// opens.
				AppState.getInstance().reset();
				AppState.getInstance().questionList = questionTask.questions;
				AppState.getInstance().paperType = 0;
				AppState.getInstance().questionType = -1;
				AppState.targetPage = 103;
				sendUIEvent((short) 5);
			} else if (result == 0) {
				toast(R.string.tk_ability_no_question);
			} else {
				fail(result, questionTask.message);
			}
		}
	}

	/**
	 * 0x2000 (8192) shows the logout text and sends event 100, and 0x4000 (16384) shows the
	 * network error. Any other result shows the task's message.
	 */
	private void fail(short result, String message) {
		if (result == 0x2000) {
			toast(R.string.gen_logout);
			sendUIEvent((short) 100);
		} else if (result == 0x4000) {
			toast(R.string.gen_network_error);
		} else {
			toast(message);
		}
	}
}

/*
 * Shows two paged note lists, the user's own notes (task id 18) and collected notes (task id 19),
 * switched by a segmented radio group that also flips the ViewFlipper between child 0 and child 1.
 * loadNotes starts a NoteListTask for either list. onTaskBack then builds or extends that list's
 * NoteAdapter and advances its page counter, and pull-to-refresh callbacks lead back into
 * loadNotes. Tapping a note starts a DetailTask (id 20); its questions are stored in AppState
 * before UI event 5 is sent. Each list keeps its own page, task, adapter and refresh layout, and
 * onClose cancels all three tasks.
 */
package com.belrefen.tiku.exam;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.core.NoteAdapter;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.NoteData;
import com.belrefen.tiku.task.DetailTask;
import com.belrefen.tiku.task.NoteListTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

public class MyNoteFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		SwipeRefreshLayout.OnRefreshListener, TaskListener, UiEventListener {

	/**
	 * Views that close the fragment when clicked; onInit attaches onClick to each one.
	 */
	private static final int[] topLeftIds = { R.id.gen_btn_topleft };
	private SegmentedRadioGroup segmentGroup;
	private ViewFlipper flipper;
	private EmptyController myNoteHelper;
	private SwipeRefreshLayout myNoteRefresh;
	private ListView myNoteListView;
	private EmptyController collectNoteHelper;
	private SwipeRefreshLayout collectNoteRefresh;
	private ListView collectNoteListView;
	private NoteAdapter myNoteAdapter, collectNoteAdapter;
	private NoteListTask myNoteTask, collectNoteTask;
	private DetailTask questionTask;
	/**
	 * Next page to request for each list. It starts at 1, is reset to 1 on refresh, and is
	 * incremented only after a page with items arrives, so a value of 1 is how onTaskBack tells a
	 * first load from an append.
	 */
	private int myNotePage = 1, collectNotePage = 1;

	// 18：我的笔记，19：收藏的笔记
	private void loadNotes(short type, boolean refresh) {
		if (type == 18) {
			if (refresh) {
				myNotePage = 1;
			}
			// The spinner starts only for a first page and only if it is not already showing, so
			// loading more rows on an existing list does not show it again.
			if (myNotePage == 1 && !myNoteRefresh.isShowingRefresh()) {
				myNoteRefresh.startRefresh(mActivity);
			}
			// Any request still running for this list is cancelled before the field is replaced,
			// so onTaskBack reads the latest task from the field.
			StringUtils.cancelTasks(myNoteTask);
			myNoteTask = new NoteListTask(this, (short) 18,
					1, 0, true, myNotePage);
			myNoteTask.start();
		} else if (type == 19) {
			if (refresh) {
				collectNotePage = 1;
			}
			if (collectNotePage == 1 && !collectNoteRefresh.isShowingRefresh()) {
				collectNoteRefresh.startRefresh(mActivity);
			}
			StringUtils.cancelTasks(collectNoteTask);
			collectNoteTask = new NoteListTask(this,
					(short) 19,
					1, 0, false,
					collectNotePage);
			collectNoteTask.start();
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout v, int direction) {
		// Direction 1 resets the list to page 1; any other direction keeps the counter and so
		// fetches the next page.
		boolean isRefresh = (direction == 1);
		if (v == myNoteRefresh) {
			loadNotes((short) 18, isRefresh);
		} else if (v == collectNoteRefresh) {
			loadNotes((short) 19, isRefresh);
		}
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_my_note;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each switch reloads the chosen tab from page 1 before showing it, so returning to a tab
		// replaces its earlier pages.
		if (checkedId == R.id.tk_radio_my_note) {
			loadNotes((short) 18, true);
			flipper.setDisplayedChild(0);
		} else if (checkedId == R.id.tk_radio_collect_note) {
			loadNotes((short) 19, true);
			flipper.setDisplayedChild(1);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		}
	}

	@Override
	public void onClose() {
		StringUtils.cancelTasks(myNoteTask, collectNoteTask, questionTask);
	}

	@Override
	public void onInit() {

		RelativeLayout rlTitle = (RelativeLayout) root
				.findViewById(R.id.rl_mynote_title);
		// On API 19 and up the title bar grows by the status bar height and is padded by the same
		// amount, so its content sits below the status bar; the cast assumes the title's parent is
		// a LinearLayout.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlTitle
					.getLayoutParams();
			lp.height = (int) getResources().getDimension(
					R.dimen.gen_height_titlebar)
					+ getStatusBarHeight();
			rlTitle.setLayoutParams(lp);
			rlTitle.setPadding(0, getStatusBarHeight(), 0, 0);// 设置沉浸
		}

		segmentGroup = (SegmentedRadioGroup) root
				.findViewById(R.id.tk_segment_group);
		segmentGroup.setOnCheckedChangeListener(this);
		flipper = (ViewFlipper) root.findViewById(R.id.tk_note_flipper);

		// Each list container gets its own EmptyController, which supplies that list's refresh
		// layout and ListView and toggles its empty text.
		myNoteHelper = new EmptyController();
		myNoteHelper.init(root.findViewById(R.id.tk_my_note_container));
		myNoteRefresh = myNoteHelper.getRefreshLayout();
		myNoteRefresh.setOnRefreshListener(this);
		myNoteListView = myNoteHelper.getListView();
		myNoteListView.setOnItemClickListener(this);
		myNoteListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		myNoteHelper.setEmptyText(R.string.tk_note_empty);

		collectNoteHelper = new EmptyController();
		collectNoteHelper.init(root.findViewById(R.id.tk_collect_note_container));
		collectNoteRefresh = collectNoteHelper.getRefreshLayout();
		collectNoteRefresh.setOnRefreshListener(this);
		collectNoteListView = collectNoteHelper.getListView();
		collectNoteListView.setOnItemClickListener(this);
		collectNoteListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		collectNoteHelper.setEmptyText(R.string.tk_note_empty);

		for (int id : topLeftIds) {
			root.findViewById(id).setOnClickListener(this);
		}

		// Only my notes load at start; the collected list first loads when its radio button is
		// checked.
		loadNotes((short) 18, true);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's NoteData supplies the question id for the detail request; the progress
		// dialog opened here is closed in onTaskBack case 20.
		NoteData note = (NoteData) parent.getItemAtPosition(position);
		showProgressDialog();
		questionTask = new DetailTask(this, (short) 20, note.getQuestionId());
		questionTask.start();
	}

	@Override
	public void onTaskBack(short taskId) {
		// TaskCode.getTaskId extracts the id each task was created with, so 18, 19 and 20 route
		// back to the request that produced them; for 20 the same value also carries a result code
		// read by TaskCode.getResult.
		switch (TaskCode.getTaskId(taskId)) {
		case 18:
			myNoteRefresh.setRefreshing(false);
			if (myNoteTask.status == 100) {
				List<NoteData> list = myNoteTask.notes;
				if (list != null && list.size() > 0) {
					// On page 1 a fresh adapter replaces any previous list, and later pages are
					// appended. Example: after pages 1 and 2 load, myNotePage is 3, and a pull
					// with direction 1 resets it so the next result rebuilds the adapter.
					if (myNotePage == 1) {
						myNoteHelper.showEmpty(false);
						myNoteAdapter = new NoteAdapter(list, null);
						myNoteListView.setAdapter(myNoteAdapter);
					} else {
						myNoteAdapter.append(list);
					}
					++myNotePage;
					// The layout's direction is set to 0 after a page with items and to 1 after an
					// empty or failed result.
					myNoteRefresh.setDirection(0);
				} else {
					// An empty first page shows the empty view; an empty later page keeps the rows
					// and only toasts the task message.
					if (myNotePage == 1) {
						myNoteHelper.showEmpty(true);
					} else {
						toast(myNoteTask.message);
					}
					myNoteRefresh.setDirection(1);
				}
			} else {
				if (myNotePage == 1) {
					myNoteHelper.showEmpty(true);
				}
				toast(myNoteTask.message);
				myNoteRefresh.setDirection(1);
			}
			this.myNoteTask = null;
			break;
		case 19:
			collectNoteRefresh.setRefreshing(false);
			if (collectNoteTask.status == 100) {
				List<NoteData> list = collectNoteTask.notes;
				if (list != null && !list.isEmpty()) {
					if (collectNotePage == 1) {
						collectNoteHelper.showEmpty(false);
						// Unlike the my-notes adapter, this adapter is given the fragment itself
						// as its second argument.
						collectNoteAdapter = new NoteAdapter(list, this);
						collectNoteListView.setAdapter(collectNoteAdapter);
					} else {
						collectNoteAdapter.append(list);
					}
					++collectNotePage;
					collectNoteRefresh
							.setDirection(0);
				} else {
					if (collectNotePage == 1) {
						collectNoteHelper.showEmpty(true);
					} else {
						toast(collectNoteTask.message);
					}
					collectNoteRefresh.setDirection(1);
				}
			} else {
				if (collectNotePage == 1) {
					collectNoteHelper.showEmpty(true);
					// A failed first page of collected notes also detaches the adapter, so old
					// rows do not remain behind the empty view.
					collectNoteListView.setAdapter(null);
				}
				toast(collectNoteTask.message);
				collectNoteRefresh.setDirection(1);
			}
			this.collectNoteTask = null;
			break;
		case 20:
			hideProgressDialog();
			// Result 0x2000 is checked before status: it shows the logout toast and sends UI event
			// 100 without reading the question data.
			if (TaskCode.getResult(taskId) == 0x2000) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (questionTask.status == 100) {
				List<AnswerRecord> questions = questionTask.questions;
				if (questions != null && questions.size() > 0) {
					// Questions go into the shared AppState with mode 78 and target page 103
					// before UI event 5 is sent, so the event's handler reads them from there.
					AppState app = AppState.getInstance();
					app.questionList = questions;
					app.mode = 78;
					AppState.targetPage = 103;
					sendUIEvent((short) 5);
				} else {
					toast(R.string.tk_note_no_question);
				}
			} else {
				toast(questionTask.message);
			}
			this.questionTask = null;
			break;
		}
	}

	@Override
	public void update(short eventCode, Object... args) {
		switch (eventCode) {
		case 4660:
			// Event 4660 removes one collected note at the index in args[0]; the count and range
			// checks turn an out-of-range index into a no-op.
			if (collectNoteAdapter != null && collectNoteAdapter.getCount() > 0) {
				int index = (Integer) args[0];
				if (index >= 0 && index < collectNoteAdapter.getCount()) {
					collectNoteAdapter.removeItem(index);
				}
			}
			break;
		}

	}

}

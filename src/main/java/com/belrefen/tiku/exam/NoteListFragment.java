/*
 * Lists, page by page, the notes for the question currently in AppState through a NoteListTask
 * with id 100. The first page decides the title-bar action: if its first note is the user's own,
 * that note becomes editableNote and the text reads edit; otherwise it reads add. Both that action
 * and the empty view's action open the editor through target page 201. The static editableNote and
 * pendingNote carry a note to NoteEditFragment and the saved result back, and onResume merges that
 * result into the list.
 */
package com.belrefen.tiku.exam;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.core.NoteAdapter;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.NoteData;
import com.belrefen.tiku.task.NoteListTask;
import com.belrefen.util.task.TaskListener;

import java.util.List;

/**
 * 笔记列表
 * 
 */
public class NoteListFragment extends BaseFragment2 implements
		SwipeRefreshLayout.OnRefreshListener, TaskListener {

	/**
	 * Set by NoteEditFragment after a successful save; onResume consumes it and then clears it.
	 */
	public static NoteData pendingNote;
	/**
	 * The user's own note for this question, or null; NoteEditFragment reads it, and onClose
	 * clears it.
	 */
	public static NoteData editableNote;
	private EmptyController listHelper;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private NoteAdapter adapter;
	private TextView rightText;
	private NoteListTask task;
	private AnswerRecord question;
	private int page = 1;

	private View.OnClickListener addNoteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppState.targetPage = 201;
			sendUIEvent((short) 5);
		}
	};

	private void requestNotes() {
		// The spinner shows only for the first page.
		if (page == 1) {
			refreshLayout.startRefresh(mActivity);
		}
		int parentQuestionId = 0;
		// Uses the same id rule as NoteEditFragment's save: a type 5 question uses its selected
		// child's id, or 0 if the index is out of range, and any other type uses its own id.
		if (question.getType() == 5) {
			int pos = question.getChildIndex();
			// 检查大题中的问题位置
			if (pos >= 0 && pos < question.getChildren().size()) {
				parentQuestionId = question.getChildren().get(pos).getId();
			}
		} else {
			// 正常的大题，小题的父题id是本身id
			parentQuestionId = question.getId();
		}
		task = new NoteListTask(this, (short) 100, 0,
				parentQuestionId, false, page);
		task.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout v, int direction) {
		// Direction 1 restarts from page 1; otherwise the current counter requests the next page.
		if (direction == 1) {
			page = 1;
			requestNotes();
		} else {
			requestNotes();
		}
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_note;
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
		// Cleared so that a later list does not start with this question's own note.
		editableNote = null;
		StringUtils.cancelTasks(task);
	}

	@Override
	public void onInit() {

		setTitle(R.string.tk_note_title);
		addBackImage();
		rightText = (TextView) addRightText("");
		rightText.setOnClickListener(addNoteListener);

		listHelper = new EmptyController();
		listHelper.init(root);
		refreshLayout = listHelper.getRefreshLayout();
		refreshLayout.setDirection(0);
		refreshLayout.setOnRefreshListener(this);
		listView = listHelper.getListView();

		// Starts with an empty adapter so that onResume can insert into it before any page
		// arrives.
		adapter = new NoteAdapter(null, null);
		listView.setAdapter(adapter);

		question = AppState.getInstance().currentQuestion;

		if (question == null) {
			finish();
		} else {
			requestNotes();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// An existing own note is updated in place and the list redrawn. A new one is inserted at
		// the top and becomes editableNote, which switches the action to edit.
		if (pendingNote != null) {
			if (editableNote != null) {
				editableNote.setContent(pendingNote.getContent());
				adapter.notifyDataSetChanged();
			} else {
				editableNote = pendingNote;
				adapter.insert(0, pendingNote);
				listHelper.showEmpty(false);
				rightText.setText(R.string.tk_note_edit);
			}
			pendingNote = null;
		}
	}

	@Override
	public void onTaskBack(short taskId) {
		switch (taskId) {
		case 100:
			refreshLayout.setRefreshing(false);
			if (task.status == 100) {
				List<NoteData> list = task.notes;
				if (page == 1) {
					if (list == null || list.size() == 0) {
						String msg = getString(R.string.tk_note_add_first);
						listHelper.setEmptyAction(msg, addNoteListener);
					listHelper.showEmpty(true);
					} else {
						listHelper.showEmpty(false);
						adapter.setData(list);
						// Only the first note of the first page is checked for ownership.
						NoteData note = list.get(0);
						if (note.isOwn()) {
							rightText.setText(R.string.tk_note_edit);
							editableNote = note;
						} else {
							editableNote = null;
							rightText.setText(R.string.tk_note_add);
						}
						refreshLayout.setDirection(0);
						++page;
					}

				} else {
					// An empty later page sets direction 1 and toasts the task message, leaving
					// the rows as they are.
					if (list == null || list.size() == 0) {
						refreshLayout.setDirection(1);
						toast(task.message);
					} else {
						adapter.append(list);
						++page;
					}
				}
			} else {
				// On failure, a first page shows the empty view with the add action, while later
				// pages only toast.
				refreshLayout.setDirection(1);
				if (page == 1) {
					rightText.setText(R.string.tk_note_add);
					String msg = getString(R.string.tk_note_add_first);
					listHelper.setEmptyAction(msg, addNoteListener);
					listHelper.showEmpty(true);
				} else {
					toast(task.message);
				}
			}

			this.task = null;
			break;
		}
	}

}

/*
 * A pre-submission review of the current paper's answers, read from AppState.questionList, shown
 * either as a numbered grid or as a list grouped by question type, switched by a segmented
 * control. The submit button checks login and how many records are done, may ask for confirmation,
 * and then starts one of two PaperLoader submissions depending on AppState.paperType. Their
 * progress comes back through the LoadListener callbacks under keys 4 and 8; on success the result
 * lists go into AppState and navigation moves on. Taps in the grid or the grouped list store a
 * jump position and close this screen via returnToSheet.
 */
package com.belrefen.tiku.exam;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.tiku.R;
import com.belrefen.tiku.core.AnswerGridAdapter;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.core.PreviewAdapter;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.task.SubmitTask;
import com.belrefen.tiku.task.SubmitWithIdTask;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.ArrayList;
import java.util.List;

public class AnswerPreviewFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		PaperLoader.LoadListener, UiEventListener {

	/**
	 * Owned by AppState; the same list backs the grid adapter and is split into questionGroups, so
	 * records are shared, not copied.
	 */
	private List<AnswerRecord> questions;
	private ArrayMap<Integer, List<AnswerRecord>> questionGroups;

	private ViewFlipper flipper;
	private SegmentedRadioGroup segmentGroup;
	private ScrollLessGridView submitGrid;
	private ListView submitList;
	private AnswerGridAdapter submitAdapter;
	private PreviewAdapter previewAdapter;

	private PaperLoader paperModel;
	private SubmitWithIdTask submitTaskWithId;
	private SubmitTask submitTask;

	/**
	 * Buckets records by getType(), keeping each bucket in the order the records appear in
	 * questions; submitList must already be found, since the grouped adapter is attached here. It
	 * passes this fragment as the adapter's listener, so events from the grouped list arrive in
	 * update().
	 */
	private void buildGroups() {
		questionGroups = new ArrayMap<Integer, List<AnswerRecord>>();
		int questionType;
		for (int i = 0, len = questions.size(); i < len; i++) {
			AnswerRecord ar = questions.get(i);
			List<AnswerRecord> mGroups;
			questionType = ar.getType();
			if (questionGroups.containsKey(questionType)) {
				mGroups = questionGroups.get(questionType);
			} else {
				mGroups = new ArrayList<AnswerRecord>();
				questionGroups.put(questionType, mGroups);
			}
			mGroups.add(ar);
		}
		previewAdapter = new PreviewAdapter(mActivity, questionGroups, this);
		submitList.setAdapter(previewAdapter);
	}
	
	private void showLoginRequired() {
		toast(getString(R.string.tk_need_login));
		sendUIEvent((short) 100);
	}
	
	/**
	 * A paperType of 0 uses the plain submit, whose results onLoadSuccess reads from submitTask
	 * under key 4; any other type submits with the record id, read from submitTaskWithId under key
	 * 8.
	 */
	private void startSubmit() {
		AppState appState = AppState.getInstance();
		if (appState.paperType == 0) {
			submitTask = paperModel.submit(this);
		} else {
			submitTaskWithId = paperModel.submitWithId("1", appState.recordId, this);
		}
	}
	
	/**
	 * questionType 129 is set before finish, so it is in place when this screen closes.
	 */
	private void returnToSheet() {
		AppState.getInstance().questionType = 129;
		finish();
	}

	@Override
	public void onLoadStart(short key) {
		// Only keys 4 and 8 show progress; other keys from the loader are ignored here and in the
		// other callbacks.
		switch (key) {
		case 4:
		case 8:
			showProgressDialog();
			break;
		}
	}

	@Override
	public void onLoadFailed(short key, int code, String msg) {
		switch (key) {
		case 4:
			hideProgressDialog();
			// 8192 is handled like a lost login (same event 100 as showLoginRequired); 4096 shows
			// the server-supplied message; anything else falls back to a generic network error.
			if (code == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (code == 4096) {
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		// Same handling as key 4, for the submission made with a record id.
		case 8:
			hideProgressDialog();
			if (code == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (code == 4096) {
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		}
	}

	@Override
	public void onLoadSuccess(short key) {
		switch (key) {
		case 4:
			hideProgressDialog();
			// Clears the answering flag and stores the result lists before targetPage is set and
			// event 5 is sent, so the next screen finds them in AppState.
			AppState.getInstance().answering = false;
			sendUIEvent((short) 6);
			AppState.getInstance().allRecords = submitTask.allRecords;
			AppState.getInstance().wrongRecords = submitTask.wrongRecords;
			AppState.targetPage = 106;
			sendUIEvent((short) 5);
			finish();
			break;
		case 8:
			hideProgressDialog();
			sendUIEvent((short) 6);
			// A non-zero subType takes precedence: subType 0 with paperType 3 gives 3 and leads to
			// targetPage 7, while subType 5 gives 5 and leads to the result page 106.
			int paperType = AppState.getInstance().subType == 0 ? AppState.getInstance().paperType : AppState
					.getInstance().subType;
			// these paper types have no wrong-question result page
			if (paperType != 3
					&& paperType != 4
					&& paperType != 6
					&& paperType != 20) {
				AppState.getInstance().allRecords = submitTaskWithId.allRecords;
				AppState.getInstance().wrongRecords = submitTaskWithId.wrongRecords;
				AppState.targetPage = 106;
				sendUIEvent((short) 5);
			} else {
				AppState.targetPage = 7;
				sendUIEvent((short) 5);
			}
			finish();
			break;
		}
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_answer_preview;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Child 0 of the flipper holds the numbered grid and child 1 the grouped list.
		if (checkId == R.id.tk_radio_serial) {
			flipper.setDisplayedChild(0);
		} else if (checkId == R.id.tk_radio_type) {
			flipper.setDisplayedChild(1);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.gen_btn_topright) {
			finish();
		} else if (id == R.id.tk_submit_btn) {
			if (!AccountManager.getInstance().isLogin()) {
				showLoginRequired();
			} else {
				// For paperType 0, a record that is done and already submitted counts as neither
				// new nor undone; for other types every done record counts as answered. Example
				// with paperType 0 and five records, three done and submitted, one done and not
				// submitted, one undone: mHasAnswered and mHasUndone are true with one undone, so
				// the confirmation dialog appears. mSubmitAll stays true only when no record
				// clears it.
				boolean mSubmitAll = true;
				boolean mHasAnswered = false;
				boolean mHasUndone = false;
				int mUnDoneCounts = 0;
				final int paperType = AppState.getInstance().paperType;
				for (AnswerRecord questionRecord : questions) {
					if (questionRecord.isDone()) {
						if (paperType != 0) {
							mHasAnswered = true;
							mSubmitAll = false;
						} else if (!questionRecord.isSubmitted()) {
							mHasAnswered = true;
							mSubmitAll = false;
						}
					} else {
						mSubmitAll = false;
						mHasUndone = true;
						mUnDoneCounts++;
					}
				}

				if (mSubmitAll) {
					toast(getString(R.string.tk_history_submit));
				} else if (!mHasAnswered) {
					toast(getString(R.string.tk_nothing_to_submit));
				} else if (mHasUndone) {
					String mMsg;
					if (AppState.getInstance().paperType == 0) {
						mMsg = getString(R.string.tk_un_done);
					} else if (questions.size() == mUnDoneCounts) {
						mMsg = getString(R.string.tk_done_all);
					} else {
						mMsg = getString(R.string.tk_un_done_info, mUnDoneCounts + "");
					}

					// Cancelling closes this screen without submitting; confirming submits despite
					// the undone questions.
					new ConfirmDialog()
							.setMessage(mMsg)
							.setConfirmText(getString(R.string.tk_goto_do_question))
							.setListener(new ConfirmDialog.DialogListener() {
								@Override
								public void onCancel() {
									finish();
								}

								@Override
								public void onConfirm(long id, Object... data) {
									startSubmit();
								}
							}).show(getFragmentManager());
				} else {
					startSubmit();
				}
			}
		}
	}

	@Override
	public void onClose() {
		questions = null;
		questionGroups = null;
		// Both tasks are cancelled together since either one may be running, depending on
		// paperType.
		StringUtils.cancelTasks(submitTask, submitTaskWithId);
	}

	@Override
	public void onInit() {
		RelativeLayout mTitleView = (RelativeLayout) root.findViewById(R.id.rl_answer_preview_title);
		// On KitKat and later, the title bar grows by the status bar height and is padded by the
		// same amount, so its content sits below the status bar.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
	        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleView.getLayoutParams();
	        params.height = (int) getResources().getDimension(
	                R.dimen.gen_height_titlebar) + getStatusBarHeight();
	        mTitleView.setLayoutParams(params);
		    mTitleView.setPadding(0, getStatusBarHeight(), 0, 0);  
		}
		questions = AppState.getInstance().questionList;
		// Without a question list there is nothing to preview, so the screen closes before any
		// view is wired.
		if (questions == null) {
			finish();
		} else {
			paperModel = new PaperLoader();
			flipper = (ViewFlipper) root.findViewById(R.id.tk_view_flipper);
			segmentGroup = (SegmentedRadioGroup) root
					.findViewById(R.id.tk_segment_group);
			submitGrid = (ScrollLessGridView) root
					.findViewById(R.id.tk_submit_grid);
			submitGrid.setOnItemClickListener(this);
			root.findViewById(R.id.sv).setOverScrollMode(View.OVER_SCROLL_NEVER);
			View topView = root.findViewById(R.id.top_view);
			topView.setFocusable(true);
			topView.setFocusableInTouchMode(true);
			topView.requestFocus();
			root.findViewById(R.id.gen_btn_topright).setOnClickListener(this);
			// analysis mode: nothing to submit
			if (78 == AppState.getInstance().mode) {
				root.findViewById(R.id.tk_submit_btn).setVisibility(View.GONE);
			} else {
				root.findViewById(R.id.tk_submit_btn).setOnClickListener(this);
			}
			submitList = (ListView) root.findViewById(R.id.tk_submit_list);
			submitList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			segmentGroup.setOnCheckedChangeListener(this);
			flipper.setDisplayedChild(0);
			// The grid shows records in list order, so a grid position equals an index into
			// questions and is used directly as jumpPosition.
			submitAdapter = new AnswerGridAdapter(questions);
			submitGrid.setAdapter(submitAdapter);
			buildGroups();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is stored before returnToSheet runs, so it is in place when this screen
		// finishes.
		AppState.getInstance().jumpPosition = position;
		returnToSheet();
	}

	@Override
	public void update(short event, Object... data) {
		switch (event) {
		// Event 129 arrives from the grouped list's adapter (see buildGroups) and closes this
		// screen the same way a grid tap does.
		case 129:
			returnToSheet();
			break;
		}
	}
}

/*
 * Runs an answering session over the question list held in AppState. onInit copies the paper type,
 * question list and question type from AppState, wires the buttons, and hands the list to
 * PaperLoader.prepare. PaperLoader reports through onPaperReady and onError with task codes 1, 2,
 * 4, 8 and 16, while the remove-wrong task reports through onTaskBack with id 17. A
 * CustomViewPager shows the questions, and position and currentQuestion track its page to drive
 * the labels and favour box. In exam mode a TimerTextView counts down; leaving with
 * AppState.needConfirm set opens a dialog to submit or discard. Other pages are reached by setting
 * AppState.targetPage and sending UI event 5.
 */
package com.belrefen.tiku.exam;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.ui.TimerTextView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.adapter.QuestionPagerAdapter;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.task.FavorTask;
import com.belrefen.tiku.task.PaperLoadTask;
import com.belrefen.tiku.task.PaperPrepareTask;
import com.belrefen.tiku.task.RemoveWrongTask;
import com.belrefen.tiku.util.QuestionTypeUtil;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * 
 * 答题页面
 * 
 */
public class QuestionFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, PaperLoader.Callback,
		CustomViewPager.OnEdgeTouchListener, TaskListener, UiEventListener,
		MediaEventListener {

	/**
	 * Ids given this fragment as click listener in onInit.
	 */
	private static final int topButtonIds[] = { R.id.gen_btn_topleft,
			R.id.tk_submit_err, };
	/**
	 * Static flag read by the next onInit to show the remove-wrong button, then reset there to
	 * false, so it applies to one opening only.
	 */
	public static boolean removeWrongMode = false;
	/**
	 * Copied from AppState in onInit, and again in onResume whenever AppState holds a positive
	 * value.
	 */
	public short questionType;
	private List<AnswerRecord> questions;
	private PaperLoader questionLoader;
	/**
	 * Index of the page shown; set by onPageSelected, reset to 0 by refreshList, and used to
	 * remove the current question after a remove-wrong success.
	 */
	private int position;
	/**
	 * Set when the timer runs out; it changes the leave dialog and lets submitPaper submit with no
	 * answers.
	 */
	private boolean timeUp = false;
	private QuestionPagerAdapter adapter;
	private int paperType;
	private CustomViewPager pager;
	private TimerTextView countDownView;
	private AnswerRecord currentQuestion;
	private FavorTask favorTask;
	private PaperLoadTask loadPaperTask;
	private PaperPrepareTask prepareTask;
	private RemoveWrongTask removeTask;
	private TextView serialText;
	private TextView typeText;
	private CheckBox favorBox;
	private TextView examTitleView;
	private TextView answerSheetView;
	private TextView doneTipsText;

	/**
	 * Time of the last resume or of the last study-record save; onPause uses it to throttle saves.
	 */
	private long lastPauseTime;


	/**
	 * 启动 计时器
	 * @param countDown
	 */
	private void startCountDown(int countDown) {
		// The view is looked up and its time set only on the first call; later calls just restart
		// it, so a new AppState.countDownTime is then ignored.
		if (countDownView == null) {
			countDownView = (TimerTextView) root
					.findViewById(R.id.tk_count_down);
			countDownView.setTimeListener(this);
			countDownView.setVisibility(View.VISIBLE);
			countDownView.setTime(countDown);
		}
		countDownView.start();
	}

	/**
	 * 是否是考试模式
	 */
	private boolean isExamMode() {
		// Needs question type 132 and one of four paper types; onPause and onResume use it to
		// pause and start the timer.
		return questionType == 132
				&& (paperType == 3 || paperType == 4 || paperType == 6 || paperType == 20);
	}

	/**
	 * 应用 pending position 跳转
	 */
	private void applyPendingPosition() {
		// A negative value means no pending jump; otherwise it is consumed (reset to -1) even when
		// out of range.
		if (AppState.getInstance().jumpPosition < 0) {
			return;
		}

		int position = AppState.getInstance().jumpPosition;
		AppState.getInstance().jumpPosition = -1;
		// A jump to 5 with only 5 questions (indices 0 to 4) is dropped.
		if (questions != null && questions.size() > position) {
			pager.setCurrentItem(position, false);
		}
	}

	/**
	 * 设置 Adapter
	 */
	private void setupAdapter() {
		// 右上角显示答题卡
		answerSheetView.setVisibility(View.VISIBLE);

		// 保存跳转位置
		int position = AppState.getInstance().jumpPosition;
		// 使用后重置
		AppState.getInstance().jumpPosition = -1;

		// Out-of-range jumps fall back to the first question, e.g. a saved 7 with 5 questions
		// becomes 0.
		if (position < 0 || position >= questions.size()) {
			position = 0;
		}
		adapter = new QuestionPagerAdapter(mActivity, questions, this, true, false);
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
		currentQuestion = questions.get(position);
		updateQuestionInfo();
	}

	/**
	 * 登陆提示
	 */
	private void showLoginRequired() {
		toast(getString(R.string.tk_need_login));
		// The same UI event 100 is sent on logout results elsewhere in this class.
		sendUIEvent((short) 100);
	}


	/**
	 * 确认离开
	 */
	private boolean confirmLeave() {
		// Returns true when the caller may leave at once; false when a dialog was shown, whose
		// buttons then finish or submit. A fragment not added always returns true.
		boolean ret = true;
		if (isAdded()) {
			// Paper type -1 never shows a dialog: the pending mistakeNeedConfirm moves into
			// needConfirm and is cleared.
			if (paperType == -1) {
				AppState.getInstance().needConfirm = AppState.getInstance().mistakeNeedConfirm;
				AppState.getInstance().mistakeNeedConfirm = false;
			} else if (AppState.getInstance().needConfirm) {
				ConfirmDialog dialog = new ConfirmDialog(null,
						R.layout.fm_confirm_dialog_call);
				String msg = null;
				String cancelText = null;
				String confirmText = null;
				if (timeUp) {
					msg = getString(R.string.tk_submit_time_up_alert);
					cancelText = getString(R.string.tk_back_out);
					confirmText = getString(R.string.tk_submit_page);
					// After time-up the dialog cannot be dismissed without choosing a button.
					dialog.setCancelable(false);
				} else {
					msg = getString(R.string.tk_submit_page_alert);
					cancelText = getString(R.string.tk_unsave);
					confirmText = getString(R.string.tk_save);
				}
				// The confirm button shows confirmText and submits; the cancel button shows
				// cancelText and leaves without saving.
				dialog.setMessage(msg).setConfirmText(confirmText).setCancelText(cancelText)
						.setListener(new ConfirmDialog.DialogListener() {

							@Override
							public void onCancel() {
								finish();
							}

							@Override
							public void onConfirm(long opt, Object... args) {
								submitPaper();
							}
						}).show(getChildFragmentManager());
				ret = false;
			}
		}
		return ret;
	}


	/**
	 * 提交试卷
	 */
	private void submitPaper() {
		// Logged-out users only get the login prompt; nothing is saved or submitted.
		if (!AccountManager.getInstance().isLogin()) {
			showLoginRequired();
			return;
		}

		boolean needSubmit = false;
		// After time-up the paper is submitted even with no answers; otherwise at least one
		// answered question is needed.
		if (timeUp) {
			needSubmit = true;
		} else {
			for (AnswerRecord vo : questions) {
				if (vo.isAnswered()) {
					needSubmit = true;
					break;
				}
			}
		}

		if (!needSubmit) {
			toast(getString(R.string.tk_nothing_to_submit));
			return;
		}

		// Reads the shared AppState.paperType, not the field: 0 saves through the loader; any
		// other value submits with state "1" after time-up or "2" before, plus the elapsed time
		// from the timer (0 without a timer).
		if (AppState.getInstance().paperType == 0) {
			questionLoader.save(this);
		} else {
			showProgressDialog();

			int speedTime = 0;
			if (countDownView != null) {
				speedTime = countDownView.getSpeedTime();
			}

			String state = timeUp ? "1" : "2";
			questionLoader.submit(state, speedTime, QuestionFragment.this);
		}
	}

	private void refreshList() {

		// Does nothing while the fragment is not visible.
		if (!isVisible()) {
			return;
		}

		// Answer checking in the adapter is off for question type 132 and on for every other type.
		boolean checkAnswer = true;
		if (questionType == 132 && checkAnswer) {
			checkAnswer = false;
		}
		adapter = new QuestionPagerAdapter(mActivity, questions, this,
				checkAnswer, false);
		pager.setAdapter(adapter);
		// Always returns to the first question, e.g. after removing question 3 of 5 the pager
		// shows "1 / 4".
		if (questions != null && questions.size() > 0) {
			position = 0;
			pager.setCurrentItem(position);
			currentQuestion = questions.get(position);
			updateQuestionInfo();
		}

		// The guide overlay is offered only for paper type 0, with resultType 1 and UI event 106.
		if (paperType != 0) {
			return;
		}

		if (com.belrefen.tiku.exam.QuestionFloatFragment
				.shouldShowGuide(mActivity)) {
			com.belrefen.tiku.exam.QuestionFloatFragment.resultType = 1;
			sendUIEvent((short) 106);
		}

	}

	/**
	 * Also publishes the current question to AppState; the serial label is 1-based, so position 0
	 * of 10 reads "1 / 10".
	 */
	private void updateQuestionInfo() {
		if (currentQuestion == null) {
			return;
		}
		AppState.getInstance().currentQuestion = currentQuestion;
		serialText.setText((position + 1) + " / " + questions.size());
		typeText.setText(QuestionTypeUtil.getTypeName(currentQuestion.getType()));
		favorBox.setChecked(currentQuestion.isFavored());
		favorBox.setText(getString(currentQuestion.isFavored() ? R.string.tk_favored
				: R.string.tk_favor));
	}
	/**
	 * 暂停计时器
	 */
	private void pauseCountDown() {
		if (countDownView != null && !countDownView.isPaused()) {
			countDownView.pause();
		}
	}

	@Override
	public void onEvent(View v, int eventcode) {
		// Timer event 1 means time is up: confirmation is forced and canBack opens the time-up
		// dialog.
		if (v.getId() == R.id.tk_count_down) {
			switch (eventcode) {
			case 1:
				AppState.getInstance().needConfirm = true;
				timeUp = true;
				canBack();
				break;
			}
		}
	}

	@Override
	public void onEdgeTouch(CustomViewPager view, int direction) {
		// Warns when swiping past the last page (direction 2), except for paper type -1 and
		// question types 129 and 130.
		if ((paperType != -1)
				&& (pager == view && (questionType != 130 && questionType != 129))
				&& (direction == 2)) {
			toast(getString(R.string.tk_last_item_tips));
		}
	}

	@Override
	public void showLoading(short taskCode) {
		// Only codes 1, 4 and 8 show the dialog here; onInit shows it itself before prepare.
		switch (taskCode) {
		case 1:
		case 4:
		case 8:
			showProgressDialog();
			break;
		}

	}

	@Override
	public boolean canBack() {
		return confirmLeave();
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_do_question;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		boolean hasLogin = false;

		if (vid == R.id.gen_btn_topleft) {
			// Closes directly only when confirmLeave allows; otherwise the dialog decides.
			if (confirmLeave()) {
				finish();
			}
		} else if (vid == R.id.tk_submit_err) {
			hasLogin = AccountManager.getInstance().isLogin();
			// A logged-out user gets the login prompt; with a login but no current question the
			// tap does nothing.
			if (currentQuestion == null || !hasLogin) {
				if (!hasLogin) {
					showLoginRequired();
				}
			} else {
				AppState.targetPage = 104;
				sendUIEvent((short) 5);
			}

		} else if (vid == R.id.tk_answer_sheet) {
			// 答题卡
			if (countDownView != null) {
				// Passes the elapsed time to the answer-sheet page before navigating.
				AppState.getInstance().speedTime = countDownView.getSpeedTime();
			}
			AppState.targetPage = 105;
			sendUIEvent((short) 5);
		} else if (vid == R.id.tk_favor) {
			hasLogin = AccountManager.getInstance().isLogin();
			if (currentQuestion != null && hasLogin) {
				// The box stays disabled until result code 1 arrives in onPaperReady or onError;
				// the request asks for the opposite of the current favoured state.
				favorBox.setEnabled(false);
				favorTask = questionLoader.favor(currentQuestion.getId(), !currentQuestion
						.isFavored(), this);
			} else if (!hasLogin) {
				// A logged-out tap undoes the checkbox toggle.
				favorBox.setChecked(false);
				showLoginRequired();
			}
		} else if (vid == R.id.tk_remove_wrong) {
			if (currentQuestion != null) {
				showProgressDialog();
				// Id 17 is the case matched in onTaskBack.
				removeTask = new RemoveWrongTask(this, (short) 17, currentQuestion);
				removeTask.start();
			}
		}
	}

	@Override
	public void onClose() {
		StringUtils.cancelTasks(favorTask, loadPaperTask, removeTask);

		if (prepareTask != null && !prepareTask.isFinished()) {
			prepareTask.cancel();
		}

		AppState.getInstance().needConfirm = false;

		// Paper type -1 clears the whole paper from AppState; other types only reset
		// selectedIndex.
		if (paperType == -1) {
			AppState.getInstance().clearPaper();
		} else {
			AppState.getInstance().selectedIndex = -1;
		}

		AppState.getInstance().paperTitle = "";
		questions = null;
	}

	@Override
	public void onInit() {

		// On API 19 and above the title bar grows by the status bar height and is padded by it,
		// e.g. a 48 px bar under a 24 px status bar becomes 72 px.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			RelativeLayout titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
			params.height = (int) getResources().getDimension(com.belrefen.common.R.dimen.gen_height_titlebar) + getStatusBarHeight();
			titleLayout.setLayoutParams(params);
			titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
		}

		questionLoader = new PaperLoader();

		paperType = AppState.getInstance().paperType;
		questions = AppState.getInstance().questionList;
		questionType = AppState.getInstance().questionType;
		// Consumed: reset to -1 so onResume overrides the field only when something sets a
		// positive value again.
		AppState.getInstance().questionType = -1;

		answerSheetView = (TextView) root.findViewById(R.id.tk_answer_sheet);
		answerSheetView.setOnClickListener(this);

		// Hidden for paper type -1 or question type 130; setupAdapter, used for type 130, shows it
		// again once the paper is ready.
		if ( paperType == -1 || questionType == 130){
			answerSheetView.setVisibility(View.GONE);
		} else {
			answerSheetView.setVisibility(View.VISIBLE);
		}




		favorBox = (CheckBox) root.findViewById(R.id.tk_favor);
		favorBox.setOnClickListener(this);

		TextView removeWrongBtn = (TextView) root
				.findViewById(R.id.tk_remove_wrong);
		int visible = View.GONE;
		if (QuestionFragment.removeWrongMode) {
			visible = View.VISIBLE;
		}
		removeWrongBtn.setVisibility(visible);
		removeWrongBtn.setOnClickListener(this);
		QuestionFragment.removeWrongMode = false;

		serialText = (TextView) root
				.findViewById(R.id.tk_qustion_serial_text);
		typeText = (TextView) root
				.findViewById(R.id.tk_question_type_text);
		doneTipsText = (TextView) root
				.findViewById(R.id.tk_isdone_tips_text);


		pager = (CustomViewPager) root.findViewById(R.id.tk_question_viewpager);
		pager.setOnEdgeTouchListener(this);
		pager.addOnPageChangeListener(this);

		for (int id : topButtonIds) {
			root.findViewById(id).setOnClickListener(this);
		}

		// The exam title shows only for paper types 3 and 4 with a non-empty title, and is
		// consumed by clearing it.
		if (paperType == 3 || paperType == 4) {
			String titleStr = AppState.getInstance().examTitle;
			if (!StringUtils.isEmpty(titleStr)) {
				AppState.getInstance().examTitle = "";
				examTitleView = (TextView) root
						.findViewById(R.id.tk_exam_title);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(0xFFF1F8FF);
				bg.setCornerRadius(10 * AppConfig.density);
				examTitleView.setBackgroundDrawable(bg);
				examTitleView.setVisibility(View.VISIBLE);
				examTitleView.setText(titleStr);
			}

		}

		// A null or empty question list closes the page. The prepare task is kept in prepareTask so
		// onClose can cancel it.
		if (questions != null && questions.size() > 0) {
			showProgressDialog();
			prepareTask = questionLoader.prepare(mActivity, questions, this);
		} else {
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		position = index;
		if (questions != null && questions.size() > 0) {
			currentQuestion = questions.get(position);
			updateQuestionInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer pauses only in exam mode; onResume starts it again.
		if (isExamMode()) {
			pauseCountDown();
		}

		// Saves at most once per 2 s, passing the last resume time, e.g. resume at t and pause at
		// t+1500 saves nothing and keeps t; a pause at t+5000 saves with t.
		if (System.currentTimeMillis() - lastPauseTime > 2000L) {
			StudyRecord.save(mActivity,
					AccountManager.getInstance().getUserId(),
					1, lastPauseTime);
			lastPauseTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (AppState.getInstance().questionType > 0) {
			questionType = AppState.getInstance().questionType;
		}
		// Only question type 129 applies a pending jump on resume.
		if (questionType == 129) {
			applyPendingPosition();
		}
		// Exam mode starts the timer, setting countDownTime only on its first start; otherwise an
		// existing timer is simply restarted.
		if (isExamMode()) {
			int countDown = AppState.getInstance().countDownTime;
			startCountDown(countDown);
		} else if (countDownView != null) {
			countDownView.start();
		}
		lastPauseTime = System.currentTimeMillis();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPaperReady(short taskCode) {
		switch (taskCode) {
		case 2:
			// The loaded list replaces the shared list and is prepared again. The prepare task is
			// kept in prepareTask so onClose can cancel it.
			AppState.getInstance().questionList = questions = loadPaperTask.questionList;
			loadPaperTask = null;
			prepareTask = questionLoader.prepare(
					mActivity, questions, this);
			break;
		case 1:
			hideProgressDialog();
			favorBox.setEnabled(true);
			int textid = R.string.gen_network_error;
			// Only favorTask.status 100 counts as success; any other status shows a network error.
			if (favorTask.status == 100) {
				if (favorTask.favor) {
					textid = R.string.tk_favor_succ;
					currentQuestion.setFavored(true);
					favorBox.setText(getString(R.string.tk_favored));
				} else {
					textid = R.string.tk_unfavor_succ;
					currentQuestion.setFavored(false);
					favorBox.setText(getString(R.string.tk_favor));
				}
			}
			toast(getString(textid));
			break;
		case 4:
			hideProgressDialog();
			AppState.getInstance().needConfirm = false;
			finish();
			break;
		case 8:
			hideProgressDialog();
			AppState.getInstance().needConfirm = false;
			// After time-up the elapsed time is passed on and page 7 opened before this page
			// closes.
			if (timeUp) {
				if (countDownView != null) {
					AppState.getInstance().speedTime = countDownView.getSpeedTime();
				}

				AppState.targetPage = 7;
				sendUIEvent((short) 5);
			}
			finish();
			break;
		case 16:
			hideProgressDialog();
			// Type 130 builds the pager with the pending jump; other types start at the first
			// question.
			if (questionType == 130) {
				setupAdapter();
			} else {
				refreshList();
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onError(short taskCode, int error, String info) {

		switch (taskCode) {
		case 1:
			hideProgressDialog();
			favorBox.setEnabled(true);
			// Reverts the box: favorTask.favor is the state that was asked for, so its opposite is
			// the state before the tap.
			favorBox.setChecked(!favorTask.favor);
			if (error == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (error == 4096) {
				toast(info);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		// A failed paper load closes the page; failures for codes 4 and 8 leave it open.
		case 2:
			hideProgressDialog();
			if (error == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (error == 4096) {
				toast(info);
			} else {
				toast(R.string.gen_network_error);
			}
			finish();
			break;
		case 4:
			hideProgressDialog();
			if (error == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (error == 4096) {
				toast(info);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		case 8:
			hideProgressDialog();
			if (error == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (error == 4096) {
				toast(info);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		}

	}

	@Override
	public void onTaskBack(short taskCode) {
		switch (TaskCode.getTaskId(taskCode)) {
		case 17:
			hideProgressDialog();
			if (removeTask != null) {
				// 0x2000 is the same logout result (8192) handled in onError.
				if (TaskCode.getResult(taskCode) == 0x2000) {
					toast(R.string.gen_logout);
					sendUIEvent((short) 100);
				} else if (removeTask.success) {
					// questions is the list taken from AppState, so the removal also shows there;
					// removing the last one closes the page.
					questions.remove(position);
					if (questions.size() == 0) {
						toast(R.string.tk_remove_wrong_success);
						pager.setAdapter(null);
						finish();
					} else {
						refreshList();
					}
				} else {
					toast(removeTask.message);
				}
				removeTask = null;
			}
			break;
		}
	}

	@Override
	public void update(short code, Object... others) {
		int index = 0;
		switch (code) {
		case 1:
			if (pager.getCurrentItem() < questions.size()) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			break;
		case 2:
			// resultType 2 for a correct answer, 4 otherwise, then the result overlay is requested
			// with UI event 106.
			index = 2;

			if (currentQuestion.isCorrect()) {
				index = 2;
			} else {
				index = 4;
			}
			com.belrefen.tiku.exam.QuestionFloatFragment.resultType = index;
			sendUIEvent((short) 106);

			break;
		case 4:
			AppState.targetPage = 200;
			sendUIEvent((short) 5);
			break;
		case 8:
			// The first extra argument is the tag index; with none, 0 is used.
			if (others != null && others.length > 0) {
				index = (Integer) others[0];
			}
			TagDisplayFragment.openTag(this, index);
			break;
		case 32:
			// The first extra argument must be a PreviewItem, or the cast throws.
			AnswerRecord.PreviewItem vo = (AnswerRecord.PreviewItem) others[0];
			AppState.getInstance().previewItem = vo;
			sendUIEvent((short) 139);
			break;
		case 100:
			sendUIEvent((short) 100);
			break;
		case 107:
			sendUIEvent((short) 107);
			break;
		case 140:
			sendUIEvent((short) 140);
			break;
		case 142:
			// Forwarded with its first two arguments only when at least two are given, after
			// setting target page 162.
			if (others.length > 1) {
				AppState.targetPage = 162;
				if (mUIListener != null) {
					mUIListener.update((short) 142, others[0],
							others[1]);
				}
			}
			break;
		}
	}

}

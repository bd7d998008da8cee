/*
 * Shows the chapter list for the current course and opens a practice paper when a chapter is
 * picked. onInit starts the course request, and its result in onTaskBack (task 11) selects the
 * first course, updates the title and starts the chapter request (task 1), which fills the
 * expandable list. Group or child clicks go through chooseChapter to PaperLoader, whose callbacks
 * (task 2) store the paper in AppState and send UI event 103. The course, paper and mode are
 * shared with other screens through the AppState singleton, and onResume reloads chapters when
 * that shared course changes.
 */
package com.belrefen.tiku.exam;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.PrefUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.base.ChapterAdapter;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.tiku.model.IcidSelectData;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.task.ChapterListTask;
import com.belrefen.tiku.task.DeleteRecordTask;
import com.belrefen.tiku.task.KnowledgeListTask;
import com.belrefen.tiku.task.PaperRequestTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择章
 */
public class PickChapterFragment extends BaseFragment implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ConfirmDialog.DialogListener, SwipeRefreshLayout.OnRefreshListener,
		PaperLoader.Callback, TaskListener, UiEventListener {

	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout refreshLayout;
	/**
	 * 列表
	 */
	private ExpandableListView chapterList;
	/**
	 * 列表适配器
	 */
	private ChapterAdapter chapterAdapter;
	/**
	 * 所有章数据
	 */
	private List<ChapterData> chapters;
	/**
	 * 当前科目
	 */
	private IcidSelectData selectedCourse;
	/**
	 * 科目列表请求
	 */
	private KnowledgeListTask courseLoader;
	/**
	 * 章列表请求
	 */
	private ChapterListTask chapterLoader;
	/**
	 * 科目列表
	 */
	private List<IcidSelectData> courses;
	/**
	 * 勾选练习模式
	 */
	private String pickMode;

	/**
	 * Supplies the refresh layout and list view from the tk_exam_layout view and switches between
	 * the list and the empty page.
	 */
	private EmptyController pageHelper;

	// 科目部分控件
	private TextView titleView;
	private RelativeLayout titleContainer;

	/**
	 * 处理科目列表返回结果
	 * 
	 * @param error
	 */
	private void handleCourseResult(int error) {
		// courseLoader is set to null once a result is handled, so any later callback for the same
		// request returns here.
		if (courseLoader == null) {
			return;
		}

		switch (error) {
		case 0:
			// On success the first course in the list becomes both the shared AppState course and
			// this fragment's selection.
			courses = courseLoader.dataList;
			if (courses != null && courses.size() > 0) {
				AppState.getInstance();
				AppState.currentCourse = courses.get(0);
				selectedCourse = AppState.getInstance().currentCourse;
				if (isAdded()) {
					// The "firstopen" preference is set to true on the first successful load, so
					// event 108 with forwardCourseName is sent at most once per install.
					if (PrefUtils.getBoolean(mActivity, "firstopen", false) == false) {
						PrefUtils.putBoolean(mActivity, "firstopen", true);
						if (mUIListener != null) {
							// forward
							AppState.getInstance().forwardCourseName = selectedCourse.getName();

							mUIListener.update((short) 108);
						}
					}
				}
			}
			// The title and chapters are requested even when the course list is empty; with no
			// selected course, refreshTitle does nothing and requestChapters stops the spinner at
			// once.
			refreshTitle();
			requestChapters();
			break;
		// 8192 is handled as a logged-out session: the course list is dropped and event 100 is
		// sent; 4096 shows the message returned by the task.
		case 8192:
			toast(R.string.gen_logout);
			if (courses != null) {
				courses = null;
			}
			sendUIEvent((short) 100);
			break;
		case 4096:
			toast(courseLoader.message);
			break;
		default:
			toast(R.string.gen_network_error);
			break;
		}

		courseLoader = null;
	}

	/**
	 * 刷新科目
	 */
	private void refreshTitle() {
		// Does nothing until onInit has found the title view and a course is selected.
		if (titleView != null && selectedCourse != null) {
			String subject = selectedCourse.getName();
			titleView.setText(subject);

			if (mUIListener != null) {
				// 通知外层当前科目
				mUIListener.update((short) 137, selectedCourse);

			}
			// 保存科目数据
			AppState.getInstance().courseTitle = subject;
		}
	}

	/**
	 * 处理章列表返回结果
	 * 
	 * @param error
	 */
	private void handleChapterResult(int error) {

		// The spinner is stopped before the null check, so it stops even when the result is
		// ignored.
		refreshLayout.setRefreshing(false);

		if (chapterLoader == null) {
			return;
		}

		switch (error) {
		case 0:
			chapters = chapterLoader.dataList;
			// An empty or missing chapter list is replaced by one synthetic chapter built from the
			// course. For example, a course with no chapters shows a single group with the
			// course's id, name, summary and progress, and clicking it opens that course's paper.
			if (chapters == null || chapters.size() == 0) {
				if (selectedCourse != null) {
					// 没有章时以科目本身作为一章
					chapters = new ArrayList<ChapterData>();
					ChapterData info = new ChapterData();

					info.setId(selectedCourse.getId());
					info.setTitle(selectedCourse.getName());
					info.setSummary(selectedCourse.getSummary());
					info.setProgress(selectedCourse.getProgress());

					chapters.add(info);

					pageHelper.showEmpty(false);
					titleContainer.setVisibility(View.VISIBLE);
					chapterAdapter = new ChapterAdapter(mActivity, chapters);
					chapterList.setAdapter(chapterAdapter);

				} else {
					// With no course at all, the adapter is removed, the title bar is hidden and
					// the empty page is shown.
					chapterAdapter = null;
					titleContainer.setVisibility(View.GONE);
					chapterList.setAdapter(chapterAdapter);
					pageHelper.showEmpty(true);
				}
			} else {
				pageHelper.showEmpty(false);
				titleContainer.setVisibility(View.VISIBLE);
				chapterAdapter = new ChapterAdapter(mActivity, chapters);
				chapterAdapter.setEventListener(this);
				chapterList.setAdapter(chapterAdapter);
			}
			break;
		case 8192:
			toast(R.string.gen_logout);
			sendUIEvent((short) 100);
			break;

		case 4096:
			toast(chapterLoader.message);
			break;
		default:
			toast(R.string.gen_network_error);
			break;
		}
	}

	/**
	 * 选择章
	 * 
	 * @param info
	 */
	private void chooseChapter(ChapterData info) {
		// examMode and selectedChapter are written to AppState before the load starts, so the
		// question screen opened after onPaperReady can read them.
		AppState.getInstance().examMode = 0;
		AppState.getInstance().selectedChapter = info;
		// One PaperLoader is created lazily and reused; chapterRequest keeps the returned task so
		// onPaperReady can take its paper.
		if (paperLoader == null) {
			paperLoader = new PaperLoader();
		}
		chapterRequest = paperLoader.loadPaper(info, this);
	}

	private PaperLoader paperLoader;
	private PaperRequestTask chapterRequest;

	@Override
	public void showLoading(short task) {
		// Only task 2, the paper load started in chooseChapter, shows the progress dialog.
		switch (task) {
		case 2:
			showProgressDialog();
			break;
		}
	}

	@Override
	public void onPaperReady(short task) {
		switch (task) {
		case 2:
			hideProgressDialog();
			// The loaded paper is published through AppState, and event 103 is posted 300 ms later
			// on a Handler created on the calling thread.
			AppState.getInstance().currentPaper = chapterRequest.paper;

			chapterRequest = null;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					sendUIEvent((short) 103);
				}
			}, 300);

			break;
		}
	}

	@Override
	public void onError(short task, int result, String msg) {
		switch (task) {
		case 2:
			hideProgressDialog();
			// Uses the same result codes as the list tasks: 4096 shows the server message, 8192
			// logs out, and any other code shows a network error.
			if (result == 4096) {
				toast(msg);
			} else if (result == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		}
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_pick_chapter;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// groupPosition indexes chapters directly, so the list must be bound to the current
		// chapters list.
		ChapterData info = chapters.get(groupPosition);
		// A child index past the end of the group's children returns false and leaves the click
		// unhandled.
		if (info.getChildren() != null && info.getChildren().size() > childPosition) {
			info = info.getChildren().get(childPosition);
		} else {
			return false;
		}
		if (info != null) {
			chooseChapter(info);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Deleting practice records asks for confirmation first; the work continues in onConfirm.
		if (id == R.id.tk_del_record_btn) {
			ConfirmDialog dlg = new ConfirmDialog(getString(R.string.tk_chapter_del_record),
					R.layout.fm_confirm_dialog_call);
			dlg.setConfirmText(getString(R.string.gen_ok));
			dlg.setListener(this).show(getChildFragmentManager());

		} else if (id == R.id.gen_btn_topright) {
			if (mUIListener != null) {
				mUIListener.update((short) 107);
			}
		}
	}

	@Override
	public void onClose() {
		AppState.getInstance().reset();
		// Resets the shared AppState and hands the delete, chapter and course tasks to
		// StringUtils.cancelTasks.
		StringUtils.cancelTasks(deleteRecordTask, chapterLoader, courseLoader);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


		ChapterData info = chapters.get(groupPosition);
		boolean flag = false;
		List<ChapterData> sections = info.getChildren();
		// A chapter without sections is opened directly, and returning true keeps the list from
		// expanding it; chapters with sections return false so the list expands or collapses them.
		if (sections == null || sections.size() == 0) {
			chooseChapter(info);
			flag = true;
		}
		return flag;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm(long id, Object... args) {
		// Needs a selected course; pickMode is the value set by the most recent requestChapters.
		// The result arrives in onTaskBack as task 2.
		showProgressDialog();
		deleteRecordTask = new DeleteRecordTask(this, (short) 2, selectedCourse.getId(),
				pickMode);
		deleteRecordTask.start();
	}

	@Override
	public void onInit() {
		Analytics.onEvent(mActivity, "tkPickChapter");
		// The course request starts before the views are bound; its result is handled in
		// onTaskBack.
		courseLoader = new KnowledgeListTask(this, (short) 11);
		courseLoader.start();
		pageHelper = new EmptyController();
		pageHelper.init(root.findViewById(R.id.tk_exam_layout));

		refreshLayout = pageHelper.getRefreshLayout();
		refreshLayout.setDirection(1);
		refreshLayout.setOnRefreshListener(this);

		chapterList = pageHelper.getListView();
		chapterList.setOnGroupClickListener(this);
		chapterList.setOnChildClickListener(this);
		chapterList.setSelector(R.color.transparent);
		chapterList.setDivider(null);
		chapterList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		chapterList.setVerticalScrollBarEnabled(false);

		TextView tv = new TextView(mActivity);
		// A spacer footer 10 dp tall, scaled by AppConfig.density; at density 2.0 it is 20 px.
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (10 * AppConfig.density)));

		titleView = (TextView) root.findViewById(R.id.pick_title);
		titleContainer = (RelativeLayout) root.findViewById(R.id.pick_title_rl);

		root.findViewById(R.id.tk_del_record_btn).setOnClickListener(this);
		chapterList.addFooterView(tv);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppState.getInstance();
		// If another screen changed AppState.currentCourse, the fragment takes that course and
		// reloads. For example, selected id 5 and current id 7 switch to course 7, and the early
		// return leaves currentPaper as it is.
		if (AppState.currentCourse != null && selectedCourse != null) {
            int selectedCourseId = selectedCourse.getId();
            AppState.getInstance();
            int currCourseId = AppState.currentCourse.getId();
			if (selectedCourseId != currCourseId) {
				AppState.getInstance();
				selectedCourse = AppState.currentCourse;
				// forward
				AppState.getInstance().forwardCourseName = selectedCourse.getName();

				requestChapters();
				refreshTitle();
				return;
			}
		}
		// When the course is unchanged, the previous paper is cleared and chapters are reloaded
		// only if AppState.needRefresh is set.
		AppState.getInstance().currentPaper = null;
		if (AppState.getInstance().needRefresh) {
			requestChapters();
			refreshTitle();
		}
	}

	@Override
	public void update(short event, Object... msg) {
		switch (event) {
		case 130:
			// Event 130 must carry the ChapterData as its first argument. Its paper is loaded
			// first; onPaperReady then opens the question page.
			chooseChapter((ChapterData) msg[0]);
			break;
		}
	}

	private void requestChapters() {
		// Does nothing before an activity is attached. pickMode is "classic" for entryType 11 and
		// "normal" otherwise, and it is later sent with record deletion.
		if (mActivity != null) {
			refreshLayout.startRefresh(mActivity);
			// The previous chapter task is passed to StringUtils.cancelTasks before a new one
			// replaces it.
			StringUtils.cancelTasks(chapterLoader);
			pickMode = "normal";
			if (AppState.getInstance().entryType == 11) {
				pickMode = "classic";
			}
			if (selectedCourse != null) {
				chapterLoader = new ChapterListTask(this, (short) 1, selectedCourse.getId());
				chapterLoader.start();
			} else {
				refreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refresh, int direction) {
		// Ignores refresh events from any layout other than this fragment's own.
		if (refresh == refreshLayout) {
			requestChapters();
		}
	}

	private DeleteRecordTask deleteRecordTask;

	@Override
	public void onTaskBack(short task) {
		// TaskCode splits the packed task value into the task id (11 for courses, 1 for chapters,
		// 2 for deletion) and the result code.
		int event = TaskCode.getTaskId(task);
		int error = TaskCode.getResult(task);
		switch (event) {
		// 科目列表
		case 11:
			handleCourseResult(error);
			break;
		// 章列表
		case 1:
			handleChapterResult(error);
			break;
		// 删除做题记录
		case 2:
			hideProgressDialog();
			// A delete status of 100 reloads the chapters to show the cleared progress; any other
			// status shows the task's message.
			if (deleteRecordTask.status == 100) {
				requestChapters();
			} else {
				toast(deleteRecordTask.message);
			}
			break;
		}
	}
}

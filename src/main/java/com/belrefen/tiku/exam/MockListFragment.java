/*
 * Shows a two-column grid of papers in two modes picked by a segmented control: past papers
 * (paperType 3, filtered by a tab category) and mock papers (paperType 4, loaded with an empty
 * category). Every load runs a MockListTask with the current category, and onTaskBack builds a
 * MockListAdapter for whichever paperType AppState holds when the result arrives, caching it in
 * examAdapter or mockAdapter so a mode switch can reuse it. Tapping a paper (event 130) stores it
 * in AppState.pendingPaper, and loadSelectedPaper hands it to a PaperLoader whose onPaperReady
 * sends event 5. AppState carries the shared state (paperType, paperTitle, refreshPapers,
 * pendingPaper), and paperType must be set before a load starts because the result is filed by it.
 */
package com.belrefen.tiku.exam;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.model.Subject;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.adapter.MockListAdapter;
import com.belrefen.tiku.model.ExamParam;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.task.MockListTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;

/** 模考列表界面 */
public final class MockListFragment extends BaseFragment2 implements TabLayout.OnTabSelectedListener,
		RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, PaperLoader.Callback,
		TaskListener, UiEventListener {
	/**
	 * Its checked button decides, through onCheckedChanged, which adapter and which paperType are
	 * active.
	 */
	private SegmentedRadioGroup segmentGroup;
	/** 模拟题顶部的标签 */
	private TabLayout tabLayout;

	/**
	 * Read from a string array in onInit; a tab's label at any position above 0 is also the
	 * category sent to MockListTask, while position 0 means no category.
	 */
	private String[] tabNames;
	/**
	 * Cached list for paperType 4; onResume drops it when the user id changes, so the next switch
	 * to mock papers loads again.
	 */
	private MockListAdapter mockAdapter;

	/**
	 * Cached list for paperType 3; set to null when a load returns no paper list.
	 */
	private MockListAdapter examAdapter;
	/**
	 * The last load started; onTaskBack reads its papers and message, and onClose cancels it.
	 */
	private MockListTask loadTask;

	private EmptyController emptyController;
	private SwipeRefreshLayout refreshLayout;
	private GridView gridView;

	/**
	 * Starts at -1, so the first onResume treats any other parsed user id as a change and loads.
	 */
	private int userId = -1;
	/**
	 * Set when the user changes, so the next switch back to past papers loads instead of reusing
	 * examAdapter.
	 */
	private boolean reloadPastPapers;

	/**
	 * The paper taken out of AppState.pendingPaper by loadSelectedPaper.
	 */
	private ExamParam selectedPaper;
	private PaperLoader paperLoader;

	@Override
	protected final int getBody() {
		return R.layout.tk_fm_mock_list;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.mock_btn_pastpaper) {
			category = savedCategory;
			AppState.getInstance().paperType = 3;
			gridView.setAdapter(null);
			if (reloadPastPapers || examAdapter == null) {
				reloadData();
				reloadPastPapers = false;
			} else {
				gridView.setAdapter(examAdapter);
			}
			tabLayout.setVisibility(View.VISIBLE);
			if (examAdapter == null) {
				emptyController.showEmpty(true);
			}
			Analytics.onEvent(mActivity, "tkExamList");
		} else {
			// The past paper category is saved before clearing, so the tab filter picked earlier
			// applies again on return; mock loads always use an empty category.
			savedCategory = category;
			category = "";
			Analytics.onEvent(mActivity, "tkMockList");
			emptyController.showEmpty(false);
			AppState.getInstance().paperType = 4;
			gridView.setAdapter(null);
			if (mockAdapter != null) {
				gridView.setAdapter(mockAdapter);
			} else {
				reloadData();
			}
			tabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.gen_btn_topright) {
			// Makes the next reloadData clear the category and return the tab bar to its first
			// tab.
			pendingRefresh = true;
			sendUIEvent((short) 105);
		}
	}

	@Override
	public final void onClose() {
		// Resets the AppState fields this screen sets and cancels the running load.
		AppState.getInstance().refreshPapers = false;
		StringUtils.cancelTasks(loadTask);
		AppState.getInstance().paperType = -1;
		AppState.getInstance().paperTitle = "";
	}

	@Override
	public void onError(short type, int code, String error) {
		// Only the three types that showLoading opened a progress dialog for are handled, so the
		// dialog is closed first; code 8192 leads to event 100, code 4096 shows the given message,
		// and any other code a network error.
		switch (type) {
		case 256:
		case 512:
		case 1024:
			hideProgressDialog();
			if (code == 8192) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (code == 4096) {
				toast(error);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		}
	}

	@Override
	public final void onInit() {
		AppState.getInstance().paperType = 3;
		// 模考的分类列表
		tabNames = mActivity.getResources().getStringArray(R.array.tk_mock_list_tab);
		Analytics.onEvent(mActivity, "homeTkMockList");
		// 隐藏标题栏
		titleBar.setVisibility(View.GONE);

		// 替换标题栏
		RelativeLayout titleLayout = (RelativeLayout) root.findViewById(R.id.rl_mock_title);
		// From API 19 the title bar grows by the status bar height and is padded down by the same
		// amount, so its content sits below the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
			layoutParams.height = (int) getResources().getDimension(com.belrefen.common.R.dimen.gen_height_titlebar) + getStatusBarHeight();
			titleLayout.setLayoutParams(layoutParams);
			titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
		}

		// 空界面辅助类
		emptyController = new EmptyController();
		emptyController.init(root);

		// 下拉刷新控件
		refreshLayout = emptyController.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		// Direction 1 is the only direction onRefresh reacts to.
		refreshLayout.setDirection(1);

		// 模拟题/练习选择SegmentedRadioGroup
		segmentGroup = (SegmentedRadioGroup) root.findViewById(R.id.mock_segment_group);
		segmentGroup.setOnCheckedChangeListener(this);

		// tab栏
		tabLayout = (TabLayout) root.findViewById(R.id.tk_tab_layout);
		tabLayout.setOnTabSelectedListener(this);

		// Sizes are given in dp and turned into pixels with AppConfig.density; at density 2 the
		// gaps are 20, 36 and 6 px.
		int gap = (int) (10 * AppConfig.density);
		int lrGap = (int) (18 * AppConfig.density);
		int udGap = (int) (3 * AppConfig.density);

		//tab标签栏
		for (int i = 0; i < tabNames.length; i++) {
			TextView tabView = new TextView(mActivity);
			tabView.setText(tabNames[i]);
			// A ColorStateList takes the first matching state set: pressed gives 0xff888888,
			// selected 0xffffffff, and the empty set matches anything else, giving 0xfffe6f64, so
			// pressed must stay before selected to win.
			tabView.setTextColor(new ColorStateList(tabColorStates, tabTextColors));
			tabView.setBackgroundResource(R.drawable.shape_mocklist_tabscroller_selector_bg);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tabView.setPadding(lrGap, udGap, lrGap, udGap);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.rightMargin = gap;
			lp.leftMargin = gap;
			tabView.setLayoutParams(lp);
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setCustomView(tabView);
			tabLayout.addTab(tab);
		}
		// 表格
		gridView = emptyController.getGridView();
		gridView.setNumColumns(2);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		//右上角用户信息切换
		rightText = (TextView) root.findViewById(R.id.gen_btn_topright);
		rightText.setOnClickListener(this);
		root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The subject may have been changed by the choice that the title opens (event 105).
		String subjectId = AccountManager.getInstance().getSubjectId();
		Subject sub = StringUtils.isEmpty(subjectId) ? null : Subject.findById(AppConfig.subjects, Integer.parseInt(subjectId));
		if (sub != null) {
			rightText.setText(sub.getName());
		}
		// 判断切换用户之后 选择 是否重新加载
		int newUserId = Integer.parseInt(AccountManager.getInstance().getUserId());
		// A new user drops the cached mock list and marks past papers stale before loading;
		// otherwise a load runs if AppState asked for a refresh, or whenever the user is logged
		// in.
		if (newUserId != userId) {
			gridView.setAdapter(null);
			mockAdapter = null;
			userId = newUserId;
			reloadPastPapers = true;
			reloadData();
		} else if (AppState.getInstance().refreshPapers) {
			AppState.getInstance().refreshPapers = false;
			reloadData();
		} else if (AccountManager.getInstance().isLogin()) {
			reloadData();
		}
	}

	@Override
	public final void onTaskBack(short type) {
		switch (TaskCode.getTaskId(type)) {
		case 1:
			refreshLayout.setRefreshing(false);
			// 0x2000 is the same value as the code 8192 checked in onError.
			if (TaskCode.getResult(type) == 0x2000) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (TaskCode.getResult(type) != 0) {
				toast(loadTask.message);
			}
			// The list is filed by the paperType read from AppState when the result arrives.
			int pType = AppState.getInstance().paperType;
			if (loadTask == null || loadTask.papers == null) {
				examAdapter = null;
				gridView.setAdapter(null);
				emptyController.showEmpty(true);
				break;
			}
			gridView.setAdapter(null);
			// A paperType other than 3 or 4 leaves the grid without an adapter while the empty
			// view is still hidden.
			if (pType == 4) {
				mockAdapter = new MockListAdapter(loadTask.papers, pType);
				mockAdapter.setUiListener(this);
				gridView.setAdapter(mockAdapter);
			} else if (pType == 3) {
				examAdapter = new MockListAdapter(loadTask.papers, pType);
				examAdapter.setUiListener(this);
				gridView.setAdapter(examAdapter);
				tabLayout.setVisibility(View.VISIBLE);
			}
			emptyController.showEmpty(false);
			break;

		default:
			emptyController.showEmpty(true);
			break;
		}
	}

	@Override
	public void update(short eventId, Object... params) {
		// params[0] is cast to ExamParam before the event id is checked, so every event sent here
		// must carry one first.
		ExamParam paper = (ExamParam) params[0];
		switch (eventId) {
		case 130:
			if (!AccountManager.getInstance().isLogin()) {
				sendUIEvent((short) 100);
				return;
			}
			AppState.getInstance().pendingPaper = paper;
			AppState.getInstance().paperMode = 4;
			AppState.getInstance().paperTitle = paper.title;
			loadSelectedPaper();
			break;
		case 1311:
			AppState.getInstance().reportId = paper.recordId;
			AppState.getInstance().paperTitle = paper.title;
			// reportId, paperTitle and targetPage are set before event 5 is sent, so they are in
			// place when it is handled.
			AppState.targetPage = 7;
			sendUIEvent((short) 5);
			break;
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout srl, int direction) {
		if (direction == 1) {
			reloadData();
		}
	}

	/**
	 * With pendingRefresh set and a tab other than 0 selected, selecting tab 0 makes onTabSelected
	 * call this again; pendingRefresh is then false, so only that second call starts a task.
	 */
	private void reloadData() {
		refreshLayout.startRefresh(mActivity);
		if (pendingRefresh) {
			pendingRefresh = false;
			category = "";
			tabLayout.scrollTo(0, 0);
			// Selecting a tab that is already selected calls no onTabSelected: load here then.
			if (tabLayout.getSelectedTabPosition() != 0) {
				tabLayout.getTabAt(0).select();
				return;
			}
		}
		// Task id 1 is the id onTaskBack switches on.
		loadTask = new MockListTask(this, (short) 1, category);
		loadTask.start();
	}

	/** 加载试卷 */
	private void loadSelectedPaper() {
		selectedPaper = AppState.getInstance().pendingPaper;
		AppState.getInstance().pendingPaper = null;
		// 打开试卷
		paperLoader = new PaperLoader();
		int pType = AppState.getInstance().paperType;
		if (selectedPaper.mode == 0) {
			paperLoader.loadCategory(pType, selectedPaper.paperId, 0, this);
		} else if (selectedPaper.mode == 1) {
			paperLoader.loadSubject(pType, selectedPaper.paperId, this);
		} else {
			paperLoader.loadKey(pType, selectedPaper.key, this);
		}

	}

	@Override
	public void onPaperReady(short type) {
		switch (type) {
		case 256:
		case 512:
		case 1024:
			hideProgressDialog();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AppState.getInstance().refreshPapers = true;
					AppState.targetPage = 103;
					sendUIEvent((short) 5);
				}
			}, 200);
			break;
		}
	}

	@Override
	public void showLoading(short type) {
		switch (type) {
		case 256:
		case 512:
		case 1024:
			showProgressDialog();
			break;
		}
	}

	/**
	 * Lets onTabSelected skip the first selection, which adding the first tab triggers during
	 * onInit because the listener is set before the tabs are added.
	 */
	private boolean tabInitialized;
	private boolean pendingRefresh;
	/**
	 * Empty means no filter.
	 */
	private String category = "";
	/**
	 * Index i of these colors pairs with index i of tabColorStates.
	 */
	int[] tabTextColors = new int[] { 0xff888888, 0xffffffff, 0xfffe6f64 };
	int[][] tabColorStates = new int[][] { new int[] { android.R.attr.state_pressed },
			new int[] { android.R.attr.state_selected }, new int[] {} };

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// 把第一个tab默认给跳过
		if (!tabInitialized) {
			tabInitialized = true;
			return;
		}
		// Tab 0 loads with no category; any other tab uses its label, and paperType is set to 3
		// because the tabs are only shown for past papers.
		int pos = tab.getPosition();
		if (pos == 0) {
			category = "";
		} else {
			category = tabNames[pos];
		}
		AppState.getInstance().paperType = 3;
		reloadData();
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	/**
	 * Holds the past paper category while mock papers are shown.
	 */
	private String savedCategory;

	/**
	 * Shows the current subject name; clicking it sends event 105.
	 */
	private TextView rightText;
}

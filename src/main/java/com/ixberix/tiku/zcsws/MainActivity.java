/*
 * Runs the main screen: a sliding left menu pane, a category bar, and four tab fragments that are
 * built on first use and shown or hidden in one content container. onCreate sets up the pane and
 * bar, shows tab 0, starts the login-info request and the rating check, and posts run() to open
 * any stored push message after 200 ms. Each onResume marks the active tab, applies a tab queued
 * through setPendingTab, and for a logged-in user scans study-record files. onSyncBack uploads the
 * changed file, and onTaskBack syncs again after the upload and handles login-info and rating
 * results. instance and pendingTab are static, so they can be reached without an activity
 * reference.
 */
package com.ixberix.tiku.zcsws;

import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

import com.belrefen.account.model.AccountItem;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.task.StudyRecordUploadTask;
import com.belrefen.account.task.DataSyncTask;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.GlobalCache;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.course.subscribe.CourseCenterFragment;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.fragment.HomeFragment2;
import com.belrefen.home.fragment.IntroduceFragment;
import com.belrefen.home.fragment.MineFragment;
import com.belrefen.home.fragment.SliderLeftFragment;
import com.belrefen.home.task.LoginInfoTask;
import com.belrefen.home.task.UserInfoTask;
import com.belrefen.util.AppSettings;
import com.belrefen.util.data.HomeDataFactory;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.CategoryBarLayout;
import com.belrefen.util.ui.TabFragment;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.adapter.LiveManager;
import com.belrefen.zhibo.model.LiveInfo;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class MainActivity extends BaseFragmentActivity implements
		SlidingPaneLayout.PanelSlideListener, DataSyncTask.SyncListener,
		TaskListener, UiEventListener, MediaEventListener, Runnable {

	/**
	 * Queues a tab for the next onResume, which selects it and then resets the value to -1.
	 */
	public static final void setPendingTab(int pendingTab) {
		MainActivity.pendingTab = pendingTab;
	}

	/**
	 * Set in onCreate and cleared on the back press that exits.
	 */
	public static MainActivity instance = null;

	/** fragments */
	private SliderLeftFragment menuFragment;
	private HomeFragment2 homeFragment;
	/** current fragment */
	public int currentTab;
	private static int pendingTab;
	/**
	 * Tab to return to on back press, or -1 when there is none; set by saveCurrentTab.
	 */
	private int backTab = -1;
	/**
	 * Indexed by tab number 0 to 3; entries stay null until the tab is first shown.
	 */
	private TabFragment[] tabFragments;

	/** gui components */
	private SlidingPaneLayout slidingPane;
	private CategoryBarLayout categoryBar;

	/** time record for back key action */
	private long lastBackPressTime = 0;

	/** tasks */
	private LoginInfoTask userInfoTask;
	/**
	 * Task id of the rating-status request, matched in onTaskBack.
	 */
	private final static short SCORE_REQUEST_FLAG = 0x0209;
	private UserInfoTask scoreTask;
	private StudyRecordUploadTask recordUploadTask;
	private DataSyncTask fileScanTask; // 扫描更新的学习记录文件

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		// -1 means no tab is shown yet, so switchTab(0) below is not skipped as a repeat.
		currentTab = -1;
		tabFragments = new TabFragment[4];
		categoryBar = (CategoryBarLayout) findViewById(R.id.gp_category);
		categoryBar.setEventListener(this);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		menuFragment = new SliderLeftFragment();
		menuFragment.setUIListener(this);
		ft.replace(R.id.home_sliding_left, menuFragment);
		ft.commit();
		switchTab(0);
		// Any queued tab is dropped here, after tab 0 has been shown.
		pendingTab = -1;
		backTab = -1;
		slidingPane = (SlidingPaneLayout) findViewById(R.id.main_sliding_pane_layout);
		slidingPane.setPanelSlideListener(this);

		// 只设置slidepane左边布局的宽度
		View v = findViewById(R.id.home_sliding_left);
		Point point = StringUtils.getScreenSize(this);
		// The menu pane takes two thirds of the screen width; for example, a screen 1080 px wide
		// gives 720.
		SlidingPaneLayout.LayoutParams leftParams = new SlidingPaneLayout.LayoutParams(
				2 * point.x / 3, SlidingPaneLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(leftParams);
		// Posts this activity as a Runnable, so run() handles a stored push message 200 ms later.
		v.postDelayed(this, 200);
		// userInfo
		userInfoTask = new LoginInfoTask(this, (short) 513, AccountManager
				.getInstance().getToken());
		userInfoTask.start();
		checkScoreDialog();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Only the current tab is marked active; every other created tab is told it is inactive.
		for (int i = 0; i < 4; i++) {
			if (tabFragments[i] != null) {
				tabFragments[i].setActive(currentTab == i);
			}
		}
		if (pendingTab >= 0) {
			categoryBar.selectItem(pendingTab);
			// pendingTab is still set during this call, so switchTab skips the fade animation.
			switchTab(pendingTab);
		}
		pendingTab = -1;

		// 如果用户已登录，则同步学习记录
		if (AccountManager.getInstance().isLogin()) {
			// 扫描更新过的学习记录文件
			File[] update = StudyRecord.getRecordFiles(this, AccountManager
					.getInstance().getUserId());
			// Id 4096 routes the scan result to onSyncBack, which uploads the changed records.
			fileScanTask = new DataSyncTask(update, (short) 4096, this);
			fileScanTask.listener = this;
			fileScanTask.start();
		} else {
			// 用户未登录，则清空内存中的缓存数据
			StudyRecord.records.clear();
			StudyRecord.todayRecords.clear();
		}
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	public final void run() {
		// Push extra "t" picks the action: 2 opens the URL in "u", 13 opens the live item whose id
		// is in "liveId", and any other number opens TikuActivity with key 182. Integer.parseInt
		// throws on a non-numeric type.
		UMessage message = HomeDataHolder.getInstance().pushMessage;
		if (message != null) {
			Map<String, String> extra = message.extra;
			if (extra != null && extra.containsKey("t")) {
				String pushType = extra.get("t");
				if (StringUtils.isNotEmpty(pushType)) {
					switch (Integer.parseInt(pushType)) {
					case 2:
						WebViewActivity.start(extra.get("u"), this);
						break;
					case 13:
						if (extra.containsKey("liveId")
								&& StringUtils.isNotEmpty(extra.get("liveId"))) {
							LiveInfo liveInfo = new LiveInfo();
							liveInfo.liveId = Long.parseLong(extra.get("liveId"));
							LiveManager.getInstance().selectedItem = liveInfo;
							ZhiboActivity.start(this, (short) 3);
						}
						break;
					default:
						TikuActivity.start(this, (short) 182);
						break;
					}

				}
			}
			// The message is cleared once read, even when it has no usable type, so it is handled
			// only once.
			HomeDataHolder.getInstance().pushMessage = null;
		}
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	public void onPanelOpened(View panel) {
	}

	@Override
	public void onPanelClosed(View panel) {
	}

	/**
	 * update ui component
	 */
	@Override
	public void update(short id, Object... args) {
		// 240 opens the menu pane, 255 closes it, and 4081 clears flag 3 (home data stale) and
		// has the home tab show its content again: title and a reload for the new subject.
		switch (id) {
		case 240:
			slidingPane.openPane();
			break;
		case 255:
			slidingPane.closePane();
			break;
		case 4081:
			AppSettings.getInstance().setFlag(3, false);
			if (this.homeFragment != null) {
				homeFragment.showContent();
			}
			break;
		}
	}

	@Override
	public final void onEvent(View category, int nextIdx) {
		// Bar index 0 is ignored and 3 is the consult entry; every other index sits one above its
		// tab number, so bar item 4 switches to tab 3.
		if (nextIdx > 0) {
			if (nextIdx == 3) {// 界面上是1，逻辑上从0开始，所以nextIdx的余量检测做相应的调整
				// 专属智库
				Analytics.onEvent(this, "Zixun");
				if (AccountManager.getInstance().consultMode == 1) {
					StringUtils.openService(this);
				} else if (!StringUtils
						.isEmpty(AccountManager.getInstance().consultUrl)) {
					WebViewActivity.start(AccountManager.getInstance().consultUrl, this);
				}
				// The consult item opens a page; the current tab's item stays highlighted.
				categoryBar.selectItem(currentTab);
			} else {
				nextIdx--;
				if (nextIdx == currentTab) {
					if (tabFragments[nextIdx] != null) {
						tabFragments[nextIdx].onTabReselected();
					}
				} else {
					switchTab(nextIdx);
				}
				// A tab chosen by hand discards any tab saved for the back key.
				backTab = -1;
			}
		}
	}

	@Override
	public void onSyncBack(short taskid) {
		switch (taskid) {
		case 4096: // scan update files
			if (fileScanTask != null) {
				// The scan result becomes a file path; an empty path means there is nothing to
				// upload, otherwise upload task 77 starts.
				String filepath = StudyRecord.getRecordPath(this,
						fileScanTask.scanResult);
				if (!StringUtils.isEmpty(filepath)) {
					recordUploadTask = new StudyRecordUploadTask(this,
							(short) 77, filepath);
					recordUploadTask.start();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskBack(short code) {
		// The callback code packs a task id and a result, which TaskCode splits apart.
		short taskCode = TaskCode.getTaskId(code);
		short result = TaskCode.getResult(code);
		switch (taskCode) {
		case 77:
			// After a successful upload (result 0), the record files are scanned again under id
			// 8192, which onSyncBack passes to its default branch.
			if (recordUploadTask != null && result == 0) {
				File[] update = StudyRecord.getRecordFiles(this, AccountManager
						.getInstance().getUserId());
				DataSyncTask syncTask = new DataSyncTask(update, (short) 8192, this);
				syncTask.listener = this;
				syncTask.start();
			}
			break;
		case 513:
			if (userInfoTask != null) {
				// Status 100 with a non-empty account list caches the list, applies the user info
				// and refreshes the menu's subjects. Status 100 with an empty list does nothing,
				// and any other status shows the task's message.
				if (userInfoTask.status == 100) {
					List<AccountItem> items = userInfoTask.accountItems;
					if (items != null && items.size() > 0) {
						GlobalCache.accountItems = userInfoTask.accountItems;
						if (this != null) {
							HomeDataFactory.applyUserInfo(this, userInfoTask.userInfo);
						}
						if (menuFragment != null) {
							menuFragment.refreshSubjects();
						}
					}
					break;
				}
				new ToastHelper(this).show(userInfoTask.message);
			}
			break;
		case SCORE_REQUEST_FLAG:
			// The fetched rating status is kept in AccountManager and saved.
			if (scoreTask != null && result == 0) {
				AccountManager.getInstance().scoreStatus = scoreTask.getScoreStatus();
				AccountManager.getInstance().save(this);
			}
			break;
		default:
			break;
		}
	}

	public void checkScoreDialog() {
		// Runs only for a logged-in user whose status is not 1. A negative status is fetched from
		// the server; otherwise a stored counter is raised and the rating dialog shows on every
		// third call, so a saved 5 becomes 6 and the dialog appears.
		int scoreStatus = AccountManager.getInstance().scoreStatus; // 检测是否弹分
		if (AccountManager.getInstance().isLogin()) { // 如果已经登录,则判断是否提示过最近评分
			if (scoreStatus != 1) {
				if (scoreStatus < 0) {
					// not request
					scoreTask = new UserInfoTask(1,
							this, MainActivity.SCORE_REQUEST_FLAG);
					scoreTask.start();

				} else {
					int num = UserPreferences.getToScoreNum(this);
					num += 1;
					if (num % 3 == 0) {
						CustomDialogActivity.show(this, (short) 37);// 弹出评分对话框
					}
					UserPreferences.saveToScoreNum(this, num);
				}
			}
		}
	}

	private final void switchTab(int tabIndex) {
		// Switching to the same tab does nothing; selectTab with forceSwitch=true resets currentTab to
		// force a switch.
		if (currentTab == tabIndex) {
			return;
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		// The fade is used only for ordinary switches, not for ones made from a queued tab.
		if (pendingTab < 0) {
			trans.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// The target tab is created and added on first use, or shown again; every other existing
		// tab gets onTabHidden and is hidden.
		for (int i = 0; i < 4; i++) {
			if (i == tabIndex) {
				if (tabFragments[i] == null) {
					tabFragments[i] = createTabFragment(i);
					trans.add(R.id.content, tabFragments[i]);
				} else {
					tabFragments[i].setActive(true);
					trans.show(tabFragments[i]);
				}
			} else if (tabFragments[i] != null) {
				tabFragments[i].onTabHidden();
				trans.hide(tabFragments[i]);
			}
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved.
		trans.commitAllowingStateLoss();
		currentTab = tabIndex;
		// The target tab's onResume is called directly on every switch.
		if (tabFragments[tabIndex] != null) {
			tabFragments[tabIndex].onResume();
		}
	}

	private final TabFragment createTabFragment(int tabIndex) {
		// Only the home tab is kept in a field, for update(4081) and the exit path in
		// onBackPressed.
		TabFragment tab = null;
		switch (tabIndex) {
		case 0:
			homeFragment = new HomeFragment2();
			homeFragment.setUIListener(this);
			tab = homeFragment;
			break;
		case 1:
			tab = new CourseCenterFragment();
			break;
		case 2:
			tab = new IntroduceFragment();
			break;
		case 3:
			tab = new MineFragment();
			break;
		}
		return tab;
	}

	public final void saveCurrentTab() {
		backTab = currentTab;
	}

	public final void selectTab(int tabIndex, boolean forceSwitch) {
		if (forceSwitch) {
			// Resetting currentTab to -1 makes switchTab redo a switch to the same tab.
			currentTab = -1;
		}
		categoryBar.selectItem(tabIndex);
		switchTab(tabIndex);
	}

	@Override
	public void onBackPressed() {
		// A saved tab is restored first; otherwise two presses within 2000 ms exit. For example,
		// presses at 10000 and 11500 ms are 1500 ms apart and close the screen.
		if (backTab > -1) {
			selectTab(backTab, false);
			backTab = -1;
		} else {
			long currentTime = SystemClock.uptimeMillis();
			if ((currentTime - lastBackPressTime) <= 2000L) {
				instance = null;
				super.onBackPressed();
				if (homeFragment != null) {
					homeFragment.clearActivity();
				}
			} else {
				// The first press cancels the login-info request, clears the in-memory records and
				// shows the press-again hint.
				StringUtils.cancelTasks(userInfoTask);
				lastBackPressTime = currentTime;
				if (StudyRecord.records != null) {
					StudyRecord.records.clear();
				}
				new ToastHelper(this).show(getString(R.string.click_again_toexit));
			}
		}
	}

}

/*
 * Home screen fragment hosted beside a DrawerLayout. It fills the ad bar, the wing views, the
 * countdown and the images from the data cached in HomeDataHolder, and routes taps to activities.
 * For most entries it sends logged-out users to AccountActivity with code 1. onInit finds the
 * views, starts the popup-ad and subject tasks, and only then calls refreshHomeData, which writes
 * into those views. Replies come back keyed by the short id each task was built with, and each
 * handled reply clears its task field.
 */
package com.belrefen.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.model.Subject;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.NoticeHolder;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.home.adapter.AdPagerAdapter;
import com.belrefen.home.adapter.EntranceAdapter;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.AdPopupData;
import com.belrefen.home.model.HomeData;
import com.belrefen.home.model.HomeData.HomeCourse;
import com.belrefen.home.task.PopupAdTask;
import com.belrefen.home.task.SignInTask;
import com.belrefen.home.task.SubjectTask;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.home.widget.CountDownView;
import com.belrefen.home.widget.WingView;
import com.belrefen.index.page.InterstitialHolder;
import com.belrefen.media.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.util.data.HomeDataFactory;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.popup.PopupChecker;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.adapter.LiveManager;
import com.belrefen.zhibo.model.LiveInfo;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.CustomDialogActivity;
import com.ixberix.tiku.zcsws.IndexActivity;
import com.ixberix.tiku.zcsws.TikuActivity;
import com.ixberix.tiku.zcsws.WebViewActivity;
import com.ixberix.tiku.zcsws.ZhiboActivity;

import java.util.List;

/**
 * Home screen fragment. It handles title-bar and widget clicks, entrance-grid taps, task replies
 * (cmd 1 subjects, 2 sign-in, 4 popup ad) and ad-page events (254).
 */
public final class HomeFragment extends BaseFragment2 implements
		AdapterView.OnItemClickListener, TaskListener, UiEventListener {
	// UI----------------------------------------------------------------------
	private DrawerLayout drawerLayout;
	// 广告轮播view
	private ADBarView adBar;
	// 节日图片
	private ImageView festiveImage;
	// 签到翅膀
	private WingView signinWing;
	// 答题翅膀
	private WingView answerWing;
	// 倒计时
	private CountDownView countDown;
	private TextView helperText;
	private ImageView infoImage;
	// logic-------------------------------------------------------------------
	private List<Subject> subjectList;
	// data--------------------------------------------------------------------
	private HomeData homeInfo;
	/**
	 * Uptime of the last back press that showed the exit toast; canBack measures the next press
	 * against it.
	 */
	private long lastBackTime = 0;
	// background task---------------------------------------------------------
	private SignInTask signinRequest;
	/**
	 * Each task field is non-null only between its start and the reply that onTaskBack handles,
	 * after which it is set back to null.
	 */
	private SubjectTask subjectRequest;
	private PopupAdTask adRequest;
	// ui-----------------------------------------------------------------------
	private ScrollLessGridView entranceGrid;

	public static HomeFragment newInstance(DrawerLayout l) {
		HomeFragment f = new HomeFragment();
		f.drawerLayout = l;
		return f;
	}

	/**启动题库*/
	private void startTiku(short cmd, int sourceType, String event) {
		// Only logged-in users start TikuActivity. A positive sourceType is written to the shared
		// AppState before the start, while 0 or below keeps the previous value. The analytics
		// event is logged only on this branch.
		if (AccountManager.getInstance().isLogin()) {
			if (sourceType > 0) {
				AppState.getInstance().sourceType = sourceType;
			}
			TikuActivity.start(mActivity, cmd);
			Analytics.onEvent(mActivity, event);
		} else {
			AccountActivity.start(mActivity, (short) 1);
		}
	}

	/**刷新标题*/
	private void refreshTitle() {
		// Does nothing until a subject list exists, either from onResume's loadSubjects or from
		// the subject task reply.
		if (null != subjectList) {
			AppConfig.subjects = subjectList;
			// getSubjectId must return a decimal integer string, or parseInt throws
			// NumberFormatException.
			Subject sub = Subject.findById(subjectList,
					Integer.parseInt(AccountManager.getInstance().getSubjectId()));
			// The title, its click listener and the arrow are set only when the account's subject
			// id matches an entry; otherwise the title stays unchanged.
			if (null != sub) {
				setTitle(sub.getName());
				mTitleText.setOnClickListener(this);
				// The arrow gets bounds from its minimum size because setCompoundDrawables, unlike
				// the WithIntrinsicBounds variant, draws nothing without bounds.
				Drawable arrow = getActivity().getResources().getDrawable(
						com.belrefen.tiku.R.drawable.triangle);
				arrow.setBounds(0, 0, arrow.getMinimumWidth(),
						arrow.getMinimumHeight());
				mTitleText.setCompoundDrawablePadding(10);
				mTitleText.setCompoundDrawables(null, null, arrow, null);
			}
		}
	}

	/**进入直播列表界面*/
	private void openLiveList() {
		if (AccountManager.getInstance().isLogin()) {
			ZhiboActivity.start(mActivity, (short) 1);
		} else {
			AccountActivity.start(mActivity, (short) 1);
		}
	}

	/**主页模块数据加载*/
	public void refreshHomeData() {
		// When the cached HomeData is null, every widget keeps its current content.
		homeInfo = HomeDataHolder.getInstance().getHomeData(mActivity);
		if (null != homeInfo) {
			// 课程广告
			List<HomeCourse> list = homeInfo.getAdList();
			// A null or empty ad list shows the placeholder and sets no adapter here. In that case
			// the home_ad branch in onClick handles taps on the bar.
			if (null != list && list.size() > 0) {
				AdPagerAdapter pagerAdapter = new AdPagerAdapter(list);
				pagerAdapter.setUiEventListener(this);
				adBar.setAdapter(pagerAdapter);
			} else {
				adBar.showPlaceholder();
			}
			// 答题翅膀
			answerWing.setText("" + homeInfo.getAnswerCount());
			// 签到翅膀
			signinWing.setText("" + homeInfo.getContinuousDays());
			// 倒计时
			countDown.setCountDown(homeInfo.getCountdown());
			// 签到状态
			if (homeInfo.isSigned()) {
				signinWing.setEnabled(false);
			} else {
				signinWing.setEnabled(true);
			}
			// The application context keeps the image load from being tied to this fragment's
			// lifecycle.
			Glide.with(mActivity.getApplicationContext())
					.load(homeInfo.getInfoImageUrl())
					.placeholder(com.ixberix.tiku.zcsws.R.drawable.info_default_cover)
					.error(com.ixberix.tiku.zcsws.R.drawable.info_default_cover).into(infoImage);
			// festive
			if (TextUtils.isEmpty(homeInfo.getFestiveImageUrl())) {
				festiveImage.setVisibility(View.GONE);
			} else {
				festiveImage.setVisibility(View.VISIBLE);
				Glide.with(mActivity.getApplicationContext())
						.load(homeInfo.getFestiveImageUrl()).into(festiveImage);
			}
			// notice url
			if (!TextUtils.isEmpty(homeInfo.getNoticeUrl())) {
				// Only a non-empty notice URL replaces the shared NoticeHolder.url, so an empty
				// one keeps the previous value.
				NoticeHolder.url = homeInfo.getNoticeUrl();
			}
		}
	}

	@Override
	public boolean canBack() {
		// Returning true lets the host go back. An open left drawer is closed, and that press is
		// used up. Otherwise two presses within 2000 ms return true. For example, a press at
		// uptime 10000 stores the time and toasts, and a press at 11500 (1500 ms later) returns
		// true. A press at 12500 would instead toast again and restart the window.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
			return false;
		} else {
			long time = SystemClock.uptimeMillis();
			if (time - lastBackTime <= 2 * 1000) {
				return true;
			} else {
				lastBackTime = time;
				toast(getString(com.ixberix.tiku.zcsws.R.string.click_again_toexit));
			}
			return false;
		}
	}

	@Override
	protected final int getBody() {
		return com.ixberix.tiku.zcsws.R.layout.home_drawer_container;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			drawerLayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.gen_btn_topright:
			// A consultMode of 1 opens the service directly. Other users get the web page only when
			// consultUrl is non-empty; otherwise the tap does nothing.
			if (AccountManager.getInstance().consultMode == 1) {
				StringUtils.openService(mActivity);
			} else {
				if (!StringUtils.isEmpty(AccountManager.getInstance().consultUrl)) {
					WebViewActivity.start(
							AccountManager.getInstance().consultUrl, mActivity);
				}
			}
			break;
		// The subject dialog (code 1) opens only once a subject list exists; refreshTitle attaches
		// this listener to the title.
		case com.belrefen.tiku.R.id.titleText:
			if (subjectList != null) {
				CustomDialogActivity.show(mActivity, (short) 1);
			}
			break;
		case com.ixberix.tiku.zcsws.R.id.home_ad:
			// Reacts only while the placeholder shows. With an adapter, page taps arrive through
			// update(254).
			if (adBar.getAdapter() == null) {
				openLiveList();
			}
			break;
		case com.ixberix.tiku.zcsws.R.id.iv_zblist:
			openLiveList();
			break;
		case com.ixberix.tiku.zcsws.R.id.home_countdown:
			if (AccountManager.getInstance().isLogin()) {
				IndexActivity.launch(mActivity, (short) 1);
			} else {
				AccountActivity.start(mActivity, (short) 1);
			}
			break;
		// Sign-in is shown before the reply arrives: the wing is disabled and shows continuousDays
		// + 1, so 4 becomes 5. onTaskBack case 2 then settles the state. A null homeInfo still
		// sends the request, just without the text change.
		case com.ixberix.tiku.zcsws.R.id.home_signin:
			if (AccountManager.getInstance().isLogin()) {
				if (homeInfo == null || !homeInfo.isSigned()) {
					signinWing.setEnabled(false);
					if (homeInfo != null) {
						signinWing.setText((homeInfo.getContinuousDays() + 1) + "");
					}
					signinRequest = new SignInTask(AccountManager.getInstance()
							.getToken(), this, (short) 2);
					signinRequest.start();
					Analytics.onEvent(mActivity, "DailyCheck");
				} else {
					toast(com.ixberix.tiku.zcsws.R.string.you_have_signed);
				}
			} else {
				AccountActivity.start(mActivity, (short) 1);
			}
			break;
		case com.ixberix.tiku.zcsws.R.id.info_img:
			IndexActivity.launch(mActivity, (short) 2);
			break;
		default:
			break;

		}
	}

	@Override
	public void onClose() {
		// Cancels the sign-in and subject tasks; the popup-ad task is handed to cancelTasks in
		// onPause instead.
		StringUtils.cancelTasks(signinRequest, subjectRequest);
	}

	/**
	 * Views whose only setup is this fragment as click listener, wired in a loop at the end of
	 * onInit.
	 */
	private static int[] clickViewIds = { R.id.gen_btn_topleft,
			com.ixberix.tiku.zcsws.R.id.iv_zblist };

	@Override
	public final void onInit() {
		addLeftImage(com.ixberix.tiku.zcsws.R.drawable.home_ic_person);
		helperText = (TextView) addRightText(com.belrefen.tiku.R.string.gen_helper);
		helperText.setOnClickListener(this);
		adBar = (ADBarView) root.findViewById(com.ixberix.tiku.zcsws.R.id.home_ad);
		adBar.setOnClickListener(this);
		TitleBarHelper.setAspectRatio(mActivity, adBar, 2.0270271F);
		festiveImage = (ImageView) root.findViewById(com.ixberix.tiku.zcsws.R.id.festive_img);
		answerWing = (WingView) root.findViewById(com.ixberix.tiku.zcsws.R.id.home_answer);
		answerWing.setType((short) 1);
		signinWing = (WingView) root.findViewById(com.ixberix.tiku.zcsws.R.id.home_signin);
		signinWing.setType((short) 2);
		signinWing.setOnClickListener(this);
		entranceGrid = (ScrollLessGridView) root
				.findViewById(com.ixberix.tiku.zcsws.R.id.home_entrance_grid);
		entranceGrid.setVerticalScrollBarEnabled(false);
		entranceGrid.setOnItemClickListener(this);
		entranceGrid.setAdapter(new EntranceAdapter(mActivity));
		infoImage = (ImageView) root.findViewById(com.ixberix.tiku.zcsws.R.id.info_img);
		TitleBarHelper.setAspectRatio(mActivity, infoImage, 4.1860466F);
		infoImage.setOnClickListener(this);
		countDown = (CountDownView) root.findViewById(com.ixberix.tiku.zcsws.R.id.home_countdown);
		countDown.setOnClickListener(this);
		for (int id : clickViewIds) {
			root.findViewById(id).setOnClickListener(this);
		}

		// The ids 4 and 1 given to these tasks are the keys that onTaskBack switches on.
		adRequest = new PopupAdTask(this, (short) 4, 10);
		adRequest.start();

		subjectRequest = new SubjectTask(this, (short) 1, AccountManager
				.getInstance().getToken());
		subjectRequest.start();
		// Runs last because it writes into the views found above.
		refreshHomeData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Position 0 starts TikuActivity with code 101 without a login check. Positions 2 and 3 go
		// through startTiku with matching cmd and sourceType. Position 4 only logs the vip event,
		// and position 1 or any other does nothing.
		switch (pos) {
		case 0:
			TikuActivity.start(mActivity, (short) 101);
			break;
		case 2:
			startTiku((short) 4, 4, "zujuan");
			break;
		case 3:
			startTiku((short) 3, 3, "zhenti");
			break;
		case 4:
			Analytics.onEvent(mActivity, "vip");
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The ad bar is paused here and resumed in onResume. The popup-ad task is handed to
		// cancelTasks when the fragment pauses.
		adBar.pause();
		StringUtils.cancelTasks(adRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		adBar.resume();
		// A stored list is loaded only when none is held, so a list already taken from the subject
		// task is not replaced.
		if (subjectList == null) {
			subjectList = HomeDataFactory.loadSubjects(mActivity);
		}
		refreshTitle();
	}

	@Override
	public void onTaskBack(short cmd) {
		// getTaskId unpacks from cmd the id the task was created with. Each case checks its task
		// field first, so a reply arriving after the field was cleared is ignored.
		switch (TaskCode.getTaskId(cmd)) {
		case 1:
			if (null != subjectRequest) {
				// Status 100 with a non-empty list replaces the held list, the shared
				// AppConfig.subjects and the saved copy. Status 100 with an empty list changes
				// nothing and shows no toast. Any other status toasts the task message.
				if (subjectRequest.status == 100) {
					List<Subject> subjects = subjectRequest.subjects;
					if (null != subjects && subjects.size() > 0) {
						subjectList = subjectRequest.subjects;
						AppConfig.subjects = subjectRequest.subjects;
						// Saving and the title refresh are skipped when the fragment has no
						// activity.
						if (mActivity != null) {
							HomeDataFactory.saveSubjects(mActivity,
									subjectRequest.subjects);
							refreshTitle();
						}
					}
				} else {
					toast(subjectRequest.message);
				}
				// A null task means no subject reply is pending.
				subjectRequest = null;
			}
			break;
		case 2:
			if (null != signinRequest) {
				// Status 100 adds one day to homeInfo and marks it signed, so 4 becomes 5; without
				// homeInfo the wing shows 1. Status 101 re-enables the wing, and other statuses
				// leave it disabled. The message is toasted in every case.
				if (100 == signinRequest.status) {
					int number = 1;
					if (homeInfo != null) {
						number = homeInfo.getContinuousDays() + 1;
						homeInfo.setContinuousDays(number);
						homeInfo.setSigned(true);
					}
					signinWing.setText(number + "");
				} else if (signinRequest.status == 101) {
					signinWing.setEnabled(true);
				}
				toast(signinRequest.message);
				signinRequest = null;
			}
			break;
		case 4:
			if (null != adRequest) {
				AdPopupData adData = adRequest.result;
				// 检测广告是否需要显示
				if (null != adData && PopupChecker.check(mActivity, adData.getId())) {
					InterstitialHolder.popupData = adData;
					CustomDialogActivity.show(mActivity, (short) 4);
				}
				adRequest = null;
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void update(short cmd, Object... arg) {
		switch (cmd) {
		// arg[0] must be a HomeCourse. Type 2 opens only clickable URLs. For type 1, liveState 1
		// maps to status 3 and 2 to status 4; other values keep LiveInfo's default status.
		case 254:
			if (null != arg && arg.length > 0) {
				HomeCourse course = (HomeCourse) arg[0];
				int type = course.getType();
				// Course types other than 1 and 2 do nothing.
				if (type == 2) {
					if (course.isClickable()) {
						WebViewActivity.start(course.getUrl(), mActivity);
					}
				} else if (type == 1) {
					if (AccountManager.getInstance().isLogin()) {
						LiveInfo live = new LiveInfo();
						live.liveId = course.getLiveId();
						switch (course.getLiveState()) {
						case 1:
							live.status = 3;
							break;
						case 2:
							live.status = 4;
							break;
						}
						// The chosen live is handed over through LiveManager's shared selectedItem
						// before ZhiboActivity starts with code 3.
						LiveManager.getInstance().selectedItem = live;
						ZhiboActivity.start(mActivity, (short) 3);
					} else {
						AccountActivity.start(mActivity, (short) 1);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}

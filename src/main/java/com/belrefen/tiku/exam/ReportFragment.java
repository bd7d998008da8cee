/*
 * Shows the result report for one exam. onInit starts a StartTask with the report id and source
 * read from AppState, and onTaskBack fills the score, paper title, duration, stats list, question
 * pager, page dots and recommendation list from that task's fields. The buttons pass the full or
 * the wrong question list to the analysis screen through AppState and UI event 5, or capture the
 * report area and hand it to OnekeyShare, or send other UI events. AppState carries state in both
 * directions: reportSource is reset after it is read, and the analysis mode set by openAnalysis is
 * cleared again in onClose.
 */
package com.belrefen.tiku.exam;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.ScrollLessListView;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.adapter.RecommendAdapter;
import com.belrefen.tiku.adapter.ReportPagerAdapter;
import com.belrefen.tiku.adapter.ReportStatsAdapter;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.RecommendData;
import com.belrefen.tiku.task.StartTask;
import com.belrefen.tiku.util.ScreenshotUtils;
import com.belrefen.tiku.widget.ObservableScrollView;
import com.belrefen.util.task.TaskListener;
import com.mob.MobSDK;

import java.io.File;
import java.util.List;

public class ReportFragment extends BaseFragment

		implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
		TaskListener {

	/**
	 * Id given to StartTask and checked in onTaskBack, so callbacks carrying any other task id are
	 * ignored.
	 */
	private short taskCode = 1;

	/** 页数 **/
	private int pageCount;
	/** 返回按钮 **/
	private ImageView backButton;
	/**
	 * ScrollView
	 **/
	private ObservableScrollView scrollView;
	/** 分享按钮 **/
	private TextView shareButton;
	/** 画面 **/
	private ViewPager viewPager;
	/** 指示器 **/
	private LinearLayout indexLayout;
	/** 全部试题分析 **/
	private TextView analysisAllButton;
	/** 错题分析 **/
	private TextView analysisWrongButton;
	/** 成绩 **/
	private TextView scoreText;
	/**
	 * Second score view, set to the same score as scoreText in onTaskBack.
	 */
	private TextView scoreTextTop;
	/** 试卷名 **/
	private TextView paperTitleText;
	/**
	 * Second title view, set to the same paper title as paperTitleText.
	 */
	private TextView paperTitleTopText;
	/** 成绩单分享网址 **/
	private String shareUrl;
	/** 成绩单分享文本 **/
	private String shareText;
	/** 成绩单高度 **/
	private int screenshotHeight;
	/** 考试时间 **/
	private TextView timeText;
	/** 做题时间 **/
	private TextView doTimeText;
	/** 平均分 **/
	private TextView avgText;
	/** 击败率 **/
	private TextView beatText;
	/** 排名 **/
	private TextView rankText;
	/** 提示 **/
	private TextView hintText;
	/** 成绩统计列表 **/
	private ScrollLessListView statsList;
	/** 成绩统计列列表 **/
	private ReportStatsAdapter statsAdapter;
	/**
	 * Title bar row that is handed to the ObservableScrollView through setTitleView in onInit.
	 */
	private LinearLayout titleNumLayout;
	/**
	 * Created and started in onInit, read in onTaskBack and createPageDots, and cancelled in
	 * onClose.
	 */
	private StartTask reportTask;
	/** 全部题目 **/
	private List<AnswerRecord> allQuestions;
	/** 错题题目 **/
	private List<AnswerRecord> wrongQuestions;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_report;
	}

	/**
	 * 创建点
	 * */
	private void createPageDots() {
		// Each dot is a 6dp square, converted to pixels for the current screen.
		int width = StringUtils.dpToPx(getActivity(), 6f);
		int height = StringUtils.dpToPx(getActivity(), 6f);

		// The page count is a ceiling division by 20: 45 questions give 45 / 20 + 1 = 3 pages, 40
		// give exactly 2, and an empty list gives 0 pages and no dots.
		if (reportTask.allQuestions.size() % 20 == 0) {
			pageCount = reportTask.allQuestions.size() / 20;
		} else {
			pageCount = reportTask.allQuestions.size() / 20 + 1;
		}

		View dot;
		LinearLayout.LayoutParams lp;

		for (int i = 0; i < pageCount; i++) {
			dot = new View(getActivity());
			lp = new LinearLayout.LayoutParams(width, height);
			// These margins are plain pixels; only the dot size is scaled by density.
			lp.leftMargin = 6;
			lp.rightMargin = 6;

			// The first dot starts blue because the pager opens on page 0; onPageSelected moves
			// the blue dot afterwards.
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_btn_bg_blue);
			} else {
				dot.setBackgroundResource(R.drawable.dot_btn_bg_gray);
			}
			indexLayout.addView(dot, lp);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.tk_report_analysis_all) {
			openAnalysis(allQuestions, 0);
		} else if (id == R.id.tk_report_analysis_wrong) {
			openAnalysis(wrongQuestions, 0);
		} else if (id == R.id.tk_report_share_paper_btn) {
			// 截屏
			scrollView.scrollTo(0, 0);

			// The view is scrolled to the top and the back button hidden before the capture, so
			// the image begins at the report header and leaves out the button; the button is shown
			// again right after, whether or not the save worked.
			backButton.setVisibility(View.GONE);

			// screenshotHeight stays 0 until the global layout listener registered in onInit has
			// run; shareReport is called only when the save returns true.
			Boolean ret = ScreenshotUtils.saveScreenshot(getActivity(), screenshotHeight);
			backButton.setVisibility(View.VISIBLE);
			if (ret) {
				// 分享
				shareReport();

			}
		} else if (id == R.id.tk_analyze_weak_point) {
			sendUIEvent((short) 107);
		}
	}

	@Override
	public void onClose() {
		// Cancels the report load if it is still running when the page closes.
		StringUtils.cancelTasks(reportTask);
		// Clears the analysis mode that openAnalysis sets to 78.
		AppState.getInstance().mode = -1;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onInit() {
		// On API 19 and up, the title bar grows by the status bar height and is padded at the top
		// by the same amount, so its contents stay below the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout layout = (RelativeLayout) root
					.findViewById(R.id.titleLayout);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout
					.getLayoutParams();
			layoutParams.height = (int) getResources().getDimension(
					com.belrefen.common.R.dimen.gen_height_titlebar)
					+ getStatusBarHeight();
			layout.setLayoutParams(layoutParams);
			layout.setPadding(0, getStatusBarHeight(), 0, 0);
		}
		Analytics.onEvent(mActivity, "tkReport");
		// The dialog stays up until onTaskBack runs for this task id.
		showProgressDialog();
		reportTask = new StartTask(this, taskCode,
				AppState.getInstance().reportId, AppState.getInstance().reportSource);
		reportTask.start();
		// Cleared once it has been handed to the task, so a later report page does not reuse this
		// source.
		AppState.getInstance().reportSource = 0;

		// 返回
		backButton = (ImageView) root.findViewById(R.id.gen_btn_topleft);
		backButton.setOnClickListener(this);
		// 标题栏题目数
		titleNumLayout = (LinearLayout) root
				.findViewById(R.id.tk_report_title_num_ll);
		// ScrollView
		scrollView = (ObservableScrollView) root.findViewById(R.id.sv);
		scrollView.setTitleView(titleNumLayout);
		// 选项按下到底部之后的效果
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.setVerticalScrollBarEnabled(false);
		// 考试成绩
		scoreText = (TextView) root.findViewById(R.id.tk_report_score_text);
		scoreTextTop = (TextView) root
				.findViewById(R.id.tk_report_score_text_top);
		// 试卷名
		paperTitleTopText = (TextView) root
				.findViewById(R.id.tk_report_paper_tltle_top);
		paperTitleText = (TextView) root.findViewById(R.id.tk_report_paper_tltle);
		// 平均分
		avgText = (TextView) root.findViewById(R.id.tk_report_avg_text);
		// 击败率
		beatText = (TextView) root.findViewById(R.id.tk_report_beat_text);
		// 排名
		rankText = (TextView) root.findViewById(R.id.tk_report_rank_text);
		// 做题时间
		doTimeText = (TextView) root.findViewById(R.id.tk_report_tv_doquestion_time);
		// 考试时间
		timeText = (TextView) root.findViewById(R.id.tv_time);

		// 提示
		hintText = (TextView) root.findViewById(R.id.tk_report_hint_text);
		// Rounded, faint dark background for the hint; the 10dp radius is scaled by
		// AppConfig.density, so a density of 3 gives 30 pixels.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(0x11000000);
		gd.setCornerRadius(10 * AppConfig.density);
		hintText.setBackgroundDrawable(gd);

		// 全部试题分析
		analysisAllButton = (TextView) root
				.findViewById(R.id.tk_report_analysis_all);
		analysisAllButton.setOnClickListener(this);
		// 错题分析
		analysisWrongButton = (TextView) root
				.findViewById(R.id.tk_report_analysis_wrong);
		analysisWrongButton.setOnClickListener(this);
		// 成绩分析列表
		statsList = (ScrollLessListView) root
				.findViewById(R.id.tk_report_stats_list);
		statsAdapter = new ReportStatsAdapter(mActivity);
		statsList.setAdapter(statsAdapter);
		// 指示器
		indexLayout = (LinearLayout) root.findViewById(R.id.indexLayout);
		// 试题
		viewPager = (ViewPager) root.findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(this);
		// 试题滑动到最后一道的效果
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 分享
		shareButton = (TextView) root.findViewById(R.id.tk_report_share_paper_btn);
		shareButton.setOnClickListener(this);

		// The share and all-analysis buttons use the same three-color left-to-right gradient, with
		// radii of 18dp and 16dp.
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setCornerRadius(18 * AppConfig.density);
		gd1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		gd1.setColors(new int[] { 0xFFFECC39, 0xFFFFAA43, 0xFFFF8A4A });
		shareButton.setBackgroundDrawable(gd1);

		GradientDrawable gd2 = new GradientDrawable();
		gd2.setCornerRadius(16 * AppConfig.density);
		gd2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		gd2.setColors(new int[] { 0xFFFECC39, 0xFFFFAA43, 0xFFFF8A4A });
		analysisAllButton.setBackgroundDrawable(gd2);

		/** 获取时间截屏高度**/
		final RelativeLayout screenshotLayout = (RelativeLayout) root
				.findViewById(R.id.tk_report_screenshot_rl);
		// The screenshot height can only be read after layout; the listener removes itself after
		// its first call, so the height is taken only once.
		screenshotLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						screenshotHeight = screenshotLayout.getHeight();
						screenshotLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		root.findViewById(R.id.tk_analyze_weak_point).setOnClickListener(this);

	}

	/**
	 * page状态改变
	 **/
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Assumes dot i in indexLayout belongs to pager page i; exactly one dot ends up blue.
		for (int i = 0; i < pageCount; i++) {
			if (i == position) {
				indexLayout.getChildAt(i)
						.setBackgroundResource(R.drawable.dot_btn_bg_blue);
			} else {
				indexLayout.getChildAt(i)
						.setBackgroundResource(R.drawable.dot_btn_bg_gray);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 报告页面
	 * */
	@Override
	public void onTaskBack(short task) {
		// Callbacks whose id differs from taskCode belong to other tasks and are dropped before
		// the dialog is touched.
		if (TaskCode.getTaskId(task) != taskCode)
			return;
		hideProgressDialog();
		// A result of 0x2000 means the login is no longer valid: show the logout message and send
		// UI event 100 in place of drawing the report.
		if (TaskCode.getResult(task) == 0x2000) {
			toast(R.string.gen_logout);
			sendUIEvent((short) 100);
			return;
		}
		// A status of 100 is success; any other status shows only the task's message.
		if (reportTask.status == 100) {
			// 成绩单分享网址
			shareUrl = reportTask.shareUrl;
			// 成绩单文本
			shareText = reportTask.shareText;
			// 考试时间
			int time = reportTask.duration;
			java.lang.String strhour = "00";
			String strmin = "00";
			java.lang.String strSec = "00";
			// The duration is in seconds and split into zero-padded fields: 3725 gives 1 hour, 2
			// minutes, 5 seconds and shows as 01:02:05. A zero or negative value keeps 00:00:00,
			// and 100 hours or more prints three hour digits.
			if (time > 0) {
				int sec = time % 60;
				int minute = time / 60 % 60;
				int hour = time / 3600;
				if (hour < 10) {
					strhour = "0" + hour;
				} else {
					strhour = "" + hour;
				}

				if (minute < 10) {
					strmin = "0" + minute;
				} else {
					strmin = "" + minute;
				}

				if (sec < 10) {
					strSec = "0" + sec;
				} else {
					strSec = "" + sec;
				}
			}
			// Share is hidden when the report has no share URL; shareReport checks the URL again.
			if (StringUtils.isEmpty(shareUrl)) {
				shareButton.setVisibility(View.GONE);
			} else {
				shareButton.setVisibility(View.VISIBLE);
			}
			// For exam type 20 the hint is shown, and the average, beat rate and rank are left
			// unset.
			if (reportTask.examType == 20) {
				hintText.setVisibility(View.VISIBLE);
			} else {
				hintText.setVisibility(View.GONE);
				avgText.setText(reportTask.average);
				beatText.setText(reportTask.beatRate + "%");
				rankText.setText("" + reportTask.rank);
			}
			scoreText.setText(reportTask.score);
			scoreTextTop.setText(reportTask.score);
			paperTitleTopText.setText(reportTask.paperTitle);
			paperTitleText.setText(reportTask.paperTitle);
			doTimeText.setText(strhour + ":" + strmin + ":" + strSec);
			// 创建指示器的点
			createPageDots();
			// A null or empty stats list leaves the adapter without data.
			if (reportTask.stats != null && reportTask.stats.size() > 0) {
				statsAdapter.setData(reportTask.stats);
			}

			wrongQuestions = reportTask.wrongQuestions;
			// With no wrong questions the wrong-analysis button is disabled; openAnalysis would
			// also do nothing for a null list.
			if (wrongQuestions == null || wrongQuestions.size() == 0) {
				analysisWrongButton.setEnabled(false);
			}

			allQuestions = reportTask.allQuestions;
			// The pager adapter receives this fragment along with the full question list.
			viewPager.setAdapter(new ReportPagerAdapter(allQuestions, this));
			// Without recommendation data the empty-recommendation view is shown in place of the
			// list.
			if (reportTask != null && reportTask.recommends != null) {
				RecommendAdapter recommendAdapter = new RecommendAdapter();
				recommendAdapter.setData(reportTask.recommends);
				ScrollLessListView lv = (ScrollLessListView) root
						.findViewById(R.id.tk_report_recommend_lv);
				lv.setAdapter(recommendAdapter);
				lv.setSelector(R.color.transparent);
				// This fragment handles item clicks only on the recommendation list; onItemClick
				// acts only on RecommendData items.
				lv.setOnItemClickListener(this);
			} else {
				root.findViewById(R.id.tk_report_empty_recommend)
						.setVisibility(View.VISIBLE);
			}
		} else {
			toast(reportTask.message);
		}

	}

	/**
	 * 分析AllPaper.
	 * */
	private void openAnalysis(List<AnswerRecord> paper, int pos) {
		// A null list does nothing, so the analysis screen is never opened without questions.
		if (paper != null) {
			AppState.getInstance().jumpPosition = pos;
			AppState.getInstance().questionType = 130;
			// Each record gets its position in this list, so records from the wrong list are
			// numbered 0..n-1 within that list, not by their place in the full paper.
			for (int i = 0; i < paper.size(); i++) {
				AnswerRecord answerRecord = paper.get(i);
				answerRecord.setIndex(i);
			}
			AppState.getInstance().questionList = paper;
			// Mode 78 and target page 103 are read by whatever handles UI event 5; onClose sets
			// mode back to -1.
			AppState.getInstance().mode = 78;
			AppState.targetPage = 103;
			sendUIEvent((short) 5);
		}
	}

	/**
	 * 试题点击
	 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);

		if (object != null) {
			if (object instanceof RecommendData) {
				RecommendData recommendData = (RecommendData) object;
				AppState.getInstance().recommendItem = recommendData;
				// Recommendation type 3 sends UI event 135 and every other type sends 134, with
				// the chosen item left in AppState.recommendItem for the handler.
				switch (recommendData.getType()) {
				case 3:
					sendUIEvent((short) 135);
					break;
				default:
					sendUIEvent((short) 134);
					break;
				}
			}
		}
	}

	/**
	 * 分享到第三方.
	 * */
	private void shareReport() {

		// Nothing is shared without a URL, because the title, link and site URL all use it.
		if (StringUtils.isEmpty(shareUrl))
			return;
		// MobSDK is initialised before an OnekeyShare is built and shown.
		MobSDK.init(mActivity);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.tk_share_title));
		oks.setTitleUrl(shareUrl);
		oks.setText(shareText);
		// The attached image is the file report.png in the "img" directory from FileUtils.getDir.
		oks.setImagePath(new File(FileUtils.getDir(getActivity(), "img"),
				"report.png").getAbsolutePath());
		oks.setUrl(shareUrl);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.show(mActivity);
		Analytics.onEvent(mActivity, "report_share");
	}

}

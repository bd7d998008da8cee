/*
 * Hosts the question-bank screens as fragments keyed by the "KEY" extra and routes their events in
 * update: some open another page of this activity, some show a CustomDialogActivity, others load a
 * paper or start a purchase. openPaper opens the question page (103) after PaperLoader finishes. A
 * purchase takes two steps: event 103 builds orderInfo and starts the pay task, and onEvent 171
 * later opens the pay page with that same order. The static questionPage links every instance to
 * the one showing key 103.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.util.List;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.order.adapter.OrderPayManager;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.exam.AnswerPreviewFragment;
import com.belrefen.tiku.exam.AnswerSheetFragment;
import com.belrefen.tiku.exam.MockListFragment;
import com.belrefen.tiku.exam.QuestionFragment;
import com.belrefen.tiku.exam.ReportFragment;
import com.belrefen.tiku.exam.SubmitErrorFragment;
import com.belrefen.tiku.exam.TestingDetailFragment;
import com.belrefen.tiku.exam.AbilityFragment;
import com.belrefen.tiku.exam.CategoryFragment;
import com.belrefen.tiku.exam.CreatePaperFragment;
import com.belrefen.tiku.exam.MyNoteFragment;
import com.belrefen.tiku.exam.NoteEditFragment;
import com.belrefen.tiku.exam.NoteListFragment;
import com.belrefen.tiku.exam.NotePermissionFragment;
import com.belrefen.tiku.exam.PaperListFragment;
import com.belrefen.tiku.exam.RecordFragment;
import com.belrefen.tiku.exam.TestingAllFragment;
import com.belrefen.tiku.exam.VipFragment;
import com.belrefen.tiku.bean.VipPaper;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.tiku.model.RecommendData;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.util.ui.listener.UiEventListener;

/**
 * 题库：选科目、试卷列表、答题、报告、记录、笔记等页面
 */
public class TikuActivity extends AbsFragmentActivity implements UiEventListener, MediaEventListener {

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, TikuActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	/** 正在买的 VIP 试卷的订单 */
	private OrderInfo orderInfo;

	/** 答题页 (103) 所在的页面, 交卷后关掉 */
	private static Activity questionPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each instance opened with key 103 replaces the record, so only the latest question page
		// is kept; 0 is the default when KEY is absent.
		if (getIntent().getShortExtra("KEY", (short) 0) == 103) {
			questionPage = this;
		}
	}

	@Override
	protected void onDestroy() {
		// Only clears the record when it still points at this instance, so a newer question page
		// is not forgotten when an older one is destroyed.
		if (questionPage == this) {
			questionPage = null;
		}
		super.onDestroy();
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		BaseFragment frag = null;
		switch (fragKey) {
		// 答题与报告 (exam engine)
		case 3:
			frag = new MockListFragment();
			break;
		case 7:
			frag = new ReportFragment();
			break;
		case 103:
			frag = new QuestionFragment();
			break;
		case 104:
			frag = new SubmitErrorFragment();
			break;
		case 105:
			frag = new AnswerPreviewFragment();
			break;
		case 106:
			frag = new AnswerSheetFragment();
			break;
		case 181:
			frag = new TestingDetailFragment();
			break;
		// 列表、记录、笔记 (list screens)
		case 5:
			frag = new VipFragment();
			break;
		case 101:
			frag = new CategoryFragment();
			break;
		case 151:
			frag = new RecordFragment();
			break;
		case 152:
			frag = new AbilityFragment();
			break;
		case 160:
			frag = new PaperListFragment();
			break;
		case 161:
			frag = new CreatePaperFragment();
			break;
		case 182:
			frag = new TestingAllFragment();
			break;
		case 200:
			frag = new NoteListFragment();
			break;
		case 201:
			frag = new NoteEditFragment();
			break;
		case 202:
			frag = new NotePermissionFragment();
			break;
		case 203:
			frag = new MyNoteFragment();
			break;
		}
		return frag;
	}

	@Override
	public void update(short id, Object... args) {
		switch (id) {
		// AppState.targetPage must be set by the sender before event 5.
		case 5:
			// 打开 AppState.targetPage 页
			start(this, AppState.targetPage);
			break;
		// questionPage is null when no question page is alive, and then nothing happens.
		case 6:
			// 交卷后关掉答题页
			if (questionPage != null) {
				questionPage.finish();
			}
			break;
		case 104:
		case 106:
			// 标签、答题反馈的浮层
			CustomDialogActivity.show(this, id);
			break;
		case 181:
			// 考点详情
			start(this, id);
			break;
		case 507:
			// 组卷时选知识点
			CustomDialogActivity.show(this, id);
			break;
		// Passes 6 and AppState.paperId as text to PaperLoader; openPaper then shows the question
		// page on success or a toast on failure.
		case 131:
			// 试做 VIP 试卷 AppState.paperId
			new PaperLoader().loadPaper(6, "" + AppState.getInstance().paperId, openPaper);
			break;
		case 103:
			// 买 VIP 试卷 AppState.getVipState().vipPaper: 下单后打开支付页 (171)
			VipPaper paper = AppState.getVipState().vipPaper;
			// The order is kept in a field because onEvent 171 opens the pay page with it later.
			orderInfo = new OrderInfo();
			orderInfo.sourceType = 6;
			orderInfo.price = paper.price;
			orderInfo.courseName = paper.title;
			orderInfo.createTime = paper.id;
			orderInfo.remark = AccountManager.getInstance().getUserId();
			orderInfo.extra = AccountManager.getInstance().getPhone();
			AppState.getInstance().refreshVip = true;
			OrderPayManager.getInstance().startPayTask(orderInfo, this);
			break;
		case 105:
			// 试卷列表标题上的科目: 选科目, 回来后列表重新加载
			AppState.getInstance().refreshPapers = true;
			AppState.getInstance().refreshVip = true;
			CustomDialogActivity.show(this, (short) 1);
			break;
		case 134:
		case 135:
			// 报告里的推荐: 135 课程, 134 章节练习
			RecommendData item = AppState.getInstance().recommendItem;
			// item.getId() must be numeric text: 135 parses it as a long course id, 134 as an int
			// chapter id.
			if (id == 135) {
				CourseSummary cs = new CourseSummary();
				cs.setCourseIdValue(Long.valueOf(item.getId()));
				// The course is stored in DownloadStore before CourseDetailsActivity starts,
				// because that page shows the course held there.
				DownloadStore.getInstance().setCourse(cs);
				CourseDetailsActivity.start(this);
			} else {
				ChapterData chapter = new ChapterData();
				chapter.setId(Integer.parseInt(item.getId()));
				chapter.setTitle(item.getTitle());
				// The callback forwards success and failure to openPaper, so a chapter opens the
				// same way as a trial paper; the loading hint is ignored.
				new PaperLoader().loadPaper(chapter, new PaperLoader.Callback() {
					@Override
					public void showLoading(short task) {
					}

					@Override
					public void onPaperReady(short task) {
						openPaper.onLoadSuccess(task);
					}

					@Override
					public void onError(short task, int result, String msg) {
						openPaper.onLoadFailed(task, result, msg);
					}
				});
			}
			break;
		case 140:
			// 考点名 AppState.pointName: 打开这个考点, 找不到时打开全部考点
			short page = 182;
			List<ExamItem> points = AppState.getInstance().examItems;
			// No break: when several sub-items match the name, the last one wins. A match at item
			// 0 sub 2 and at item 1 sub 0 leaves examItem at item 1, detailPageIndex 0 and page
			// 181; with no match page stays 182.
			for (int i = 0; points != null && i < points.size(); i++) {
				List<ExamItem> subs = points.get(i).getSubItems();
				for (int k = 0; subs != null && k < subs.size(); k++) {
					if (subs.get(k).getTitle().equals(AppState.getInstance().pointName)) {
						AppState.getInstance().examItem = points.get(i);
						AppState.getInstance().detailPageIndex = k;
						page = 181;
					}
				}
			}
			start(this, page);
			break;
		case 1040:
			// 组卷记录页的返回: 离开组卷, 回到首页
			startActivity(new Intent(this, MainActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			break;
		case 100:
			// 登录
			AccountActivity.start(this, (short) 1);
			break;
		// consultMode 1 opens the service directly; otherwise a non-empty consultUrl opens in a
		// web view, and with neither nothing happens.
		case 107:
			// 咨询
			if (AccountManager.getInstance().consultMode == 1) {
				StringUtils.openService(this);
			} else if (!StringUtils.isEmpty(AccountManager.getInstance().consultUrl)) {
				WebViewActivity.start(AccountManager.getInstance().consultUrl, this);
			}
			break;
		}
	}

	/** 试卷加载好后打开答题页 */
	private final PaperLoader.LoadListener openPaper = new PaperLoader.LoadListener() {
		@Override
		public void onLoadStart(short action) {
		}

		@Override
		public void onLoadFailed(short action, int state, String info) {
			// State 4096 shows the loader's own message; any other failure shows the generic
			// network error text.
			Toast.makeText(TikuActivity.this, state == 4096 ? info : getString(R.string.gen_network_error),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadSuccess(short action) {
			start(TikuActivity.this, (short) 103);
		}
	};

	@Override
	public void onEvent(android.view.View v, int event) {
		// 171 comes after the pay task started in event 103, and it reuses that orderInfo.
		if (event == 171) {
			OrderPayManager.openPayPage(orderInfo, this, false);
		}
	}
}

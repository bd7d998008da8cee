package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.belrefen.account.manager.AccountManager;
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
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.util.ui.listener.UiEventListener;

/**
 * 题库：选科目、试卷列表、答题、报告、记录、笔记等页面
 */
public class TikuActivity extends AbsFragmentActivity implements UiEventListener {

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, TikuActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	/** 答题页 (103) 所在的页面, 交卷后关掉 */
	private static Activity questionPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getShortExtra("KEY", (short) 0) == 103) {
			questionPage = this;
		}
	}

	@Override
	protected void onDestroy() {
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
		case 5:
			// 打开 AppState.targetPage 页
			start(this, AppState.targetPage);
			break;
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
		case 131:
			// 试做 VIP 试卷 AppState.paperId
			new PaperLoader().loadPaper(6, "" + AppState.getInstance().paperId, new PaperLoader.LoadListener() {
				@Override
				public void onLoadStart(short action) {
				}

				@Override
				public void onLoadFailed(short action, int state, String info) {
					Toast.makeText(TikuActivity.this, state == 4096 ? info : getString(R.string.gen_network_error),
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onLoadSuccess(short action) {
					start(TikuActivity.this, (short) 103);
				}
			});
			break;
		case 100:
			// 登录
			AccountActivity.start(this, (short) 1);
			break;
		case 107:
			// 咨询
			if (AccountManager.getInstance().consultMode == 1) {
				StringUtils.openService((Context) this);
			} else if (!StringUtils.isEmpty(AccountManager.getInstance().consultUrl)) {
				WebViewActivity.start(AccountManager.getInstance().consultUrl, this);
			}
			break;
		}
	}
}

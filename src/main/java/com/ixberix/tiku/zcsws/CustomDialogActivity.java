/*
 * Hosts small dialog-like screens as fragments chosen by the short key under "KEY", and forwards
 * two of their events: 130 to the question page of TikuActivity and 100 to login. showMessage
 * instead shows a plain alert with one OK button over the calling activity.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.home.fragment.ScoreFragment;
import com.belrefen.index.page.InterstitialFragment;
import com.belrefen.index.page.SubjectSelectFragment;
import com.belrefen.option.introduce.CalendarActivityIntroFragment;
import com.belrefen.option.introduce.EmblemIntroFragment;
import com.belrefen.util.ui.listener.UiEventListener;

/**
 * 透明背景的对话框页面
 */
public class CustomDialogActivity extends AbsFragmentActivity implements UiEventListener {

	public static void show(Activity context, short fragFlag) {
		Intent itt = new Intent(context, CustomDialogActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	/**
	 * 普通提示框
	 */
	public static void showMessage(Activity context, @StringRes int message) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.gen_ok, null).show();
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		BaseFragment frag = null;
		switch (fragKey) {
		case 1:
			// 选择科目
			frag = new SubjectSelectFragment();
			break;
		case 4:
			// 首页弹出广告
			frag = new InterstitialFragment();
			break;
		// Keys 104, 106 and 507 are the ones TikuActivity.update forwards here unchanged.
		case 104:
			frag = new com.belrefen.tiku.exam.TagDisplayFragment();
			break;
		case 106:
			frag = new com.belrefen.tiku.exam.QuestionFloatFragment();
			break;
		case 108:
			frag = new com.belrefen.tiku.exam.HandoverHintFragment();
			break;
		case 507:
			// 组卷时选知识点
			frag = new com.belrefen.tiku.exam.KnowledgeSelectFragment();
			break;
		case 33:
			// 签到规则
			frag = new com.belrefen.account.fragment.RegistrationRuleFragment();
			break;
		case 34:
			// 签到成功
			frag = new com.belrefen.option.introduce.SignSuccessFragment();
			break;
		case 35:
			// 勋章介绍
			frag = new EmblemIntroFragment();
			break;
		case 36:
			// 日历活动介绍
			frag = new CalendarActivityIntroFragment();
			break;
		case 37:
			// 评分
			frag = new ScoreFragment();
			break;
		}
		// An unknown key yields null.
		return frag;
	}

	@Override
	public void update(short id, Object... args) {
		if (id == 130) {
			// 标签的相似题 (AppState.questionList) 在答题页打开
			TikuActivity.start(this, (short) 103);
			// Closes this dialog after starting the question page with key 103, so back from that
			// page does not return to it.
			finish();
		} else if (id == 100) {
			// 登录
			AccountActivity.start(this, (short) 1);
		}
	}

}

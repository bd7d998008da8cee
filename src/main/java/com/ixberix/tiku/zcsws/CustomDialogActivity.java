package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.home.fragment.ScoreFragment;
import com.belrefen.option.introduce.CalendarActivityIntroFragment;
import com.belrefen.option.introduce.EmblemIntroFragment;

/**
 * 透明背景的对话框页面
 */
public class CustomDialogActivity extends AbsFragmentActivity {

	public static void show(Activity context, short fragFlag) {
		Intent itt = new Intent(context, CustomDialogActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	/**
	 * 普通提示框
	 */
	public static void showMessage(Activity context, @StringRes int message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.gen_ok, null).show();
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		BaseFragment frag = null;
		switch (fragKey) {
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
		return frag;
	}

}

package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;

/**
 * 题库：选科目、试卷列表、答题、报告、记录、笔记等页面
 */
public class TikuActivity extends AbsFragmentActivity {

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, TikuActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		return null;
	}

}

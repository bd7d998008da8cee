package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;

/**
 * 课程目录（DownloadStore 中的课程）
 */
public class CourseActivity extends AbsFragmentActivity {

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, CourseActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		return null;
	}

}

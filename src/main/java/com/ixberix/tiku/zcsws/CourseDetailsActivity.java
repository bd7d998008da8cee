package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;

/**
 * 课程详情（DownloadStore 中的课程），不带 KEY
 */
public class CourseDetailsActivity extends AbsFragmentActivity {

	public static void start(Activity context) {
		Intent itt = new Intent(context, CourseDetailsActivity.class);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		return null;
	}

}

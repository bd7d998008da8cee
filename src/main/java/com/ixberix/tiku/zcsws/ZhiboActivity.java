package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;

/**
 * 直播：直播列表、直播详情、我的直播
 */
public class ZhiboActivity extends AbsFragmentActivity {

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, ZhiboActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		return null;
	}

}

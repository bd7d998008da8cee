package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;

/**
 * 账户：登录、注册、找回密码等页面
 */
public class AccountActivity extends AbsFragmentActivity {

	public static boolean loginPending;
	public static boolean accountChanged;

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, AccountActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		return null;
	}

}

/*
 * Hosts the account screens as fragments: start puts a short key under the "KEY" extra and
 * createFragment turns the key it is given into the matching fragment. Other screens open it with
 * key 1 to ask for login.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.account.fragment.AgreementFragment;
import com.belrefen.account.fragment.ExamDateSelectFragment;
import com.belrefen.account.fragment.ForgetPassFragment;
import com.belrefen.account.fragment.LoginFragment;
import com.belrefen.account.fragment.NameFragment;
import com.belrefen.account.fragment.RegisterFragment;
import com.belrefen.account.fragment.RegistrationSuccessFragment;
import com.belrefen.account.fragment.WeixinCodeFragment;
import com.belrefen.common.framework.AbsFragmentActivity;

/**
 * 账户：登录、注册、找回密码等页面
 */
public class AccountActivity extends AbsFragmentActivity {

	public static boolean loginPending;

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, AccountActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		switch (fragKey) {
		case 1:
			// 登录
			return new LoginFragment();
		case 2:
			// 注册
			return new RegisterFragment();
		case 3:
			// 忘记密码
			return new ForgetPassFragment();
		// start does not set from_regist, so a screen opened through it with key 16 shows
		// NameFragment; only an intent carrying from_regist true shows
		// RegistrationSuccessFragment.
		case 16:
			// 注册成功 (from_regist), 否则修改昵称
			if (getIntent().getBooleanExtra("from_regist", false)) {
				return new RegistrationSuccessFragment();
			}
			return new NameFragment();
		case 18:
			// 选择开考日期和科目
			return new ExamDateSelectFragment();
		case 19:
			// 微信公众号
			return new WeixinCodeFragment();
		case 20:
			// 用户协议
			return new AgreementFragment();
		}
		// Any other key yields no fragment.
		return null;
	}

}

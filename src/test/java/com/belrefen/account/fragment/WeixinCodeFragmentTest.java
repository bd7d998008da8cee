/*
 * Opens AccountActivity with key 19, checks the page's name text and, after a tap on its button,
 * the text of the latest toast.
 */
package com.belrefen.account.fragment;

import static com.belrefen.account.fragment.LoginFragmentTest.open;
import static com.belrefen.account.fragment.LoginFragmentTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The WeChat account page (AccountActivity 19, from the left pane). */
@RunWith(RobolectricTestRunner.class)
public class WeixinCodeFragmentTest {

	@Test
	public void showsTheAccountAndAsksForWeChat() throws Exception {
		Backend.start();
		Activity page = open((short) 19);
		assertEquals("微信搜索公众号“税务师考试题库”，或扫描二维码关注",
				((TextView) page.findViewById(R.id.home_tv_weixin_code_name)).getText().toString());
		// tap is LoginFragmentTest's helper; ShadowToast keeps the text of the last toast shown,
		// so the check reads whatever the tap showed last.
		tap(page, R.id.weixin_code_btn);
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
	}
}

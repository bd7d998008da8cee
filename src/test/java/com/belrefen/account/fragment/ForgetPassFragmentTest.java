/*
 * Runs the password reset screen against the stub server's store. The first test reaches it from
 * the login page's forget button, requests a code, reads the code the server saved and submits a
 * new password. It then checks that the store accepts only the new password. The second test opens
 * the screen directly as key 3 and checks the toast shown for an unregistered phone.
 */
package com.belrefen.account.fragment;

import static com.belrefen.account.fragment.LoginFragmentTest.open;
import static com.belrefen.account.fragment.LoginFragmentTest.tap;
import static com.belrefen.account.fragment.LoginFragmentTest.type;
import static com.belrefen.account.fragment.RegisterFragmentTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resetting a forgotten password with an SMS code, from the login page. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassFragmentTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void resetsThePasswordWithTheSmsCode() {
		// The user exists only in the store and is not logged in, so the reset must find it by
		// phone.
		Backend.server.store.register("13900000011", "oldpass", "忘记密码");
		Activity login = open((short) 1);
		tap(login, R.id.forgetPasswdBtn);
		Activity page = open(shadowOf(login).getNextStartedActivity());
		type(page, R.id.et_mobile, "13900000011");
		tap(page, R.id.send_mobile_authcode);
		// smsCode reads the code the server generated for this phone, so no fixed code is needed.
		type(page, R.id.et_msg, smsCode("13900000011"));
		type(page, R.id.et_new_pass, "newpass");
		tap(page, R.id.bt_ok);
		assertTrue(page.isFinishing());
		// The store's login returns null for a rejected password.
		assertNull(Backend.server.store.login("13900000011", "oldpass"));
		assertNotNull(Backend.server.store.login("13900000011", "newpass"));
	}

	@Test
	public void codeIsNotSentToAnUnknownPhone() {
		Activity page = open((short) 3);
		type(page, R.id.et_mobile, "13900000019");
		tap(page, R.id.send_mobile_authcode);
		assertEquals("该手机号尚未注册", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}

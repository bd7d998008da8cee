/*
 * Reaches the register screen by tapping the login page's top-right button and opening the Intent
 * that tap started, then fills the phone, code, name and password fields. The tests cover a full
 * registration, a wrong code and a phone already in use. setUp and tearDown both log out, so each
 * registration starts and ends without a session. smsCode is shared with the password reset test.
 */
package com.belrefen.account.fragment;

import static com.belrefen.account.fragment.LoginFragmentTest.open;
import static com.belrefen.account.fragment.LoginFragmentTest.tap;
import static com.belrefen.account.fragment.LoginFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belrefen.account.manager.AccountManager;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Registering with an SMS code, reached from the login page's title button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
		AccountManager.getInstance().logout(RuntimeEnvironment.application);
	}

	@After
	public void tearDown() {
		AccountManager.getInstance().logout(RuntimeEnvironment.application);
	}

	/** The code the stand-in's SMS gateway sent to phone. */
	@SuppressWarnings("unchecked")
	static String smsCode(String phone) {
		// Reads the store's sms_codes map, which maps a phone to a map holding its code; a phone
		// that was never sent a code throws NullPointerException.
		return ((Map<String, Map<String, String>>) Backend.server.store.state.get("sms_codes")).get(phone).get("code");
	}

	private Activity registerPage() {
		Activity login = open((short) 1);
		tap(login, com.belrefen.media.R.id.gen_btn_topright);
		// The login page closes itself when it opens registration.
		assertTrue(login.isFinishing());
		return open(shadowOf(login).getNextStartedActivity());
	}

	private void fill(Activity reg, String phone, String code) {
		type(reg, R.id.phoneEditText, phone);
		type(reg, R.id.codeEditText, code);
		type(reg, R.id.usernameEditText, "新同学小王");
		type(reg, R.id.passwdEditText, "abc123");
		tap(reg, R.id.registerBtn);
	}

	@Test
	public void registersWithTheSmsCodeAndLogsIn() {
		Activity reg = registerPage();
		type(reg, R.id.phoneEditText, "13900000001");
		tap(reg, R.id.sendCodeBtn);
		// Once a code has been sent, the send button is disabled.
		assertFalse(reg.findViewById(R.id.sendCodeBtn).isEnabled());
		fill(reg, "13900000001", smsCode("13900000001"));
		assertTrue(reg.isFinishing());
		assertTrue(AccountManager.getInstance().isLogin());
		assertEquals("新同学小王", AccountManager.getInstance().getNickname());
		assertEquals("abc123", Backend.server.store.byPhone("13900000001").password);
		// the exam date page and the reward popup (KEY 16, from_regist)
		Intent a = shadowOf(reg).getNextStartedActivity(), b = shadowOf(reg).getNextStartedActivity();
		// The two started activities may come in either order, so the keys are checked by their
		// sum, 34, and the flag is checked on whichever Intent has key 16.
		assertEquals(18 + 16, a.getShortExtra("KEY", (short) 0) + b.getShortExtra("KEY", (short) 0));
		assertTrue((a.getShortExtra("KEY", (short) 0) == 16 ? a : b).getBooleanExtra("from_regist", false));
	}

	@Test
	public void wrongCodeIsRefused() {
		Activity reg = registerPage();
		type(reg, R.id.phoneEditText, "13900000002");
		tap(reg, R.id.sendCodeBtn);
		String code = smsCode("13900000002");
		// Any code except the real one will do: 000000 is used unless it is the real code, in
		// which case 111111 is used.
		fill(reg, "13900000002", code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(AccountManager.getInstance().isLogin());
		// A refused code must leave no user for this phone in the store.
		assertEquals(null, Backend.server.store.byPhone("13900000002"));
	}

	@Test
	public void codeIsNotSentToATakenPhone() {
		Activity reg = registerPage();
		type(reg, R.id.phoneEditText, "13800000000");
		tap(reg, R.id.sendCodeBtn);
		assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
		// 13800000000 is already registered, and the send button stays enabled for another try.
		assertTrue(reg.findViewById(R.id.sendCodeBtn).isEnabled());
	}
}

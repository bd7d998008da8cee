/*
 * Tests login from the mine tab, and holds the helpers the other account tests import. open builds
 * AccountActivity for a key or an Intent, type sets a field's text, and tap clicks a view; open
 * and tap then call Backend.settle. logIn adds a fresh user to the server store and saves a
 * matching session in AccountManager without using the login screen. setUp starts the backend and
 * logs out, and logOut runs again after each test.
 */
package com.belrefen.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Logging in from the mine tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
		logOut();
	}

	@After
	public void logOut() {
		AccountManager.getInstance().logout(RuntimeEnvironment.application);
	}

	/** Opens the screen of the KEY in AccountActivity. */
	static Activity open(short key) {
		Intent i = new Intent(RuntimeEnvironment.application, AccountActivity.class).putExtra("KEY", key);
		return open(i);
	}

	static Activity open(Intent i) {
		Activity a = Robolectric.buildActivity(AccountActivity.class, i).setup().get();
		// Called after setup so that the asserts see the page after the backend has handled its
		// first requests.
		Backend.settle();
		return a;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Backend.settle();
	}

	/** A new user of the stand-in, logged in on the app as after a login. */
	static Store.User logIn(String phone, String nickname) {
		// The password is always secret1; the store's login runs before the session id is copied
		// into the token.
		Store.User u = Backend.server.store.register(phone, "secret1", nickname);
		Backend.server.store.login(phone, "secret1");
		// A separate AccountManager is filled and then saved through the singleton, so the app
		// reads user u as logged in.
		AccountManager am = new AccountManager();
		am.setUserId("" + u.id);
		am.setToken(u.sessionId);
		am.setPhone(phone);
		am.setNickname(nickname);
		AccountManager.getInstance().save(RuntimeEnvironment.application, am);
		return u;
	}

	private Activity loginFromMine(ActivityController<MainActivity> main, String password) {
		((ViewGroup) main.get().findViewById(R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		main.get().findViewById(R.id.usernameText).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// Tapping the name while logged out must ask for the login screen, key 1.
		assertEquals(1, next.getShortExtra("KEY", (short) 0));
		Activity login = open(next);
		type(login, R.id.identifyEditText, "13800000000");
		type(login, R.id.passwdEditText, password);
		tap(login, R.id.loginBtn);
		return login;
	}

	@Test
	public void wrongPasswordIsRefused() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		// For the seeded account 13800000000, 654321 is refused and 123456 logs in as user 1.
		Activity login = loginFromMine(main, "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(AccountManager.getInstance().isLogin());
	}

	@Test
	public void rightPasswordLogsInAndMineShowsTheNickname() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		Activity login = loginFromMine(main, "123456");
		assertTrue(login.isFinishing());
		assertTrue(AccountManager.getInstance().isLogin());
		assertEquals("1", AccountManager.getInstance().getUserId());
		// The nickname is read only after a pause and resume of the main activity.
		main.pause().resume();
		Backend.settle();
		assertEquals("演示学员", ((TextView) main.get().findViewById(R.id.usernameText)).getText().toString());
	}

	@Test
	public void shortPasswordIsRefusedBeforeAnyRequest() {
		Activity login = open((short) 1);
		type(login, R.id.identifyEditText, "13800000000");
		// With the spaces the input is seven characters long, so the refusal shows that the length
		// is counted after trimming.
		type(login, R.id.passwdEditText, " 12345 ");
		tap(login, R.id.loginBtn);
		assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}

/*
 * setUp registers and logs in a new user with an old nickname, opens the mine tab, taps the name
 * and opens the Intent that tap starts, so each test begins on the nickname page. One test saves a
 * new name and checks both the server's user and AccountManager. The other test types a
 * two-character name and checks that nothing changed.
 */
package com.belrefen.account.fragment;

import static com.belrefen.account.fragment.LoginFragmentTest.logIn;
import static com.belrefen.account.fragment.LoginFragmentTest.open;
import static com.belrefen.account.fragment.LoginFragmentTest.tap;
import static com.belrefen.account.fragment.LoginFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Changing the nickname: the logged-in user taps his name on the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class NameFragmentTest {

	/**
	 * A static counter gives each test its own phone (13900000050, 13900000051 and so on), so no
	 * two tests in this class register the same number.
	 */
	private static int count;
	private Store.User user;
	private Activity page;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = logIn("139000000" + (50 + count++), "旧昵称");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		((ViewGroup) main.findViewById(R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		main.findViewById(R.id.usernameText).performClick();
		page = open(shadowOf(main).getNextStartedActivity());
	}

	@After
	public void tearDown() {
		AccountManager.getInstance().logout(RuntimeEnvironment.application);
	}

	@Test
	public void savesTheNewName() {
		assertEquals("旧昵称", ((TextView) page.findViewById(R.id.et_name)).getText().toString());
		type(page, R.id.et_name, "新的昵称");
		tap(page, R.id.save);
		assertTrue(page.isFinishing());
		assertEquals("新的昵称", user.nickname);
		assertEquals("新的昵称", AccountManager.getInstance().getNickname());
	}

	@Test
	public void tooShortANameIsRefused() {
		// Two characters is below the accepted length, and the server keeps the old name.
		type(page, R.id.et_name, "ab");
		tap(page, R.id.save);
		assertEquals("用户名长度不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		assertEquals("旧昵称", user.nickname);
	}
}

/*
 * Opens the popup that AccountActivity shows for key 16 with from_regist set, once the home page
 * has loaded its data from the Backend server. It checks the success and reward texts, then checks
 * that the page closes by itself after the main looper runs 1.5 seconds.
 */
package com.belrefen.account.fragment;

import static com.belrefen.account.fragment.LoginFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The reward popup after registering (AccountActivity 16 with from_regist). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationSuccessFragmentTest {

	@Test
	public void showsTheRewardOfTheHomeDataAndCloses() throws Exception {
		Backend.start();
		AccountManager.getInstance().setSubjectId("1");
		// MainActivity is built and the server settled before the popup opens, so the home data
		// the popup reads is already loaded.
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		Activity page = open(new Intent(RuntimeEnvironment.application, AccountActivity.class)
				.putExtra("KEY", (short) 16).putExtra("from_regist", true));
		assertEquals("恭喜您注册成功", ((TextView) page.findViewById(R.id.registration_tv_success)).getText().toString());
		assertEquals("获得50金币", ((TextView) page.findViewById(R.id.registration_tv_getcoint)).getText().toString());
		assertFalse(page.isFinishing());
		// Idling the main looper for 1500 ms of its clock runs the delayed close, which had not
		// run before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(page.isFinishing());
	}
}

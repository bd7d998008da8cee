/*
 * Opens the register screen (AccountActivity key 2) with the shared helpers from
 * LoginFragmentTest. It taps the agreement button and opens the Intent that tap started. It then
 * checks the page title, and checks that the shown text equals the asset file decoded as UTF-8.
 */
package com.belrefen.account.fragment;

import static com.belrefen.account.fragment.LoginFragmentTest.open;
import static com.belrefen.account.fragment.LoginFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user agreement, opened from the register page, shows the text of assets/agreement.txt. */
@RunWith(RobolectricTestRunner.class)
public class AgreementFragmentTest {

	@Test
	public void registerPageShowsTheAgreement() throws Exception {
		Backend.start();
		Activity reg = open((short) 2);
		tap(reg, R.id.tv_agree_btn);
		Activity page = open(shadowOf(reg).getNextStartedActivity());
		assertEquals("用户协议", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		// The path is relative to the working directory, so the test must run from the module
		// directory.
		String text = new String(Files.readAllBytes(Paths.get("src/main/assets/agreement.txt")), StandardCharsets.UTF_8);
		assertEquals(text, ((TextView) page.findViewById(R.id.tv_user_agreeinfo)).getText().toString());
	}
}

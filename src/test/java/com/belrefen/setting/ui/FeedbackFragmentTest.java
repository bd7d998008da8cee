/*
 * Robolectric tests of the feedback page, opened as SettingsActivity with the short extra KEY set
 * to 2 against the in-process Backend. Each test starts the backend, logs a user in and opens the
 * page. Backend.settle is called after each launch or click and before any assertion. Rows of the
 * lv_communicate list are then read through its adapter. One test reads a seeded thread below a
 * fixed greeting; the other sends blank and then real text, and reopens the page to find the
 * message again.
 */
package com.belrefen.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MineTabTest;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback (settings → SettingsActivity 2): the user's thread, sending to it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

	/**
	 * Replaced on every call to open, which is why thread() looks the list up again each time.
	 */
	private Activity page;

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	private void open() {
		// KEY is put as a short, matching the getShortExtra reads in these tests; value 2 selects
		// the feedback page.
		page = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("KEY", (short) 2)).setup().get();
		Backend.settle();
	}

	private ListView thread() {
		return (ListView) page.findViewById(R.id.lv_communicate);
	}

	/**
	 * Builds row i fresh from the adapter with no recycled view, so any row can be read without
	 * scrolling, and returns the text of the TextView with the given id.
	 */
	private String row(int i, int id) {
		View v = thread().getAdapter().getView(i, null, thread());
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theThreadLoadsAfterTheGreeting() {
		Backend.logIn("13800000000");
		open();
		// Row 0 is always the greeting from resources, so the server's first message sits at row
		// 1.
		assertEquals(page.getString(R.string.st_fb_defaultback), row(0, R.id.fb_tv_reply));
		assertEquals("章节练习能不能加上收藏夹筛选？", row(1, R.id.fb_tv_content));
		assertEquals("感谢建议，我们会在后续版本加入。", row(1, R.id.fb_tv_reply));
	}

	@Test
	public void aSentMessageJoinsTheThreadAndAnEmptyOneIsRefused() {
		// A new phone number gives a user with an empty thread, so the list starts with the
		// greeting only.
		Backend.logIn(MineTabTest.newPhone());
		open();
		EditText edit = (EditText) page.findViewById(R.id.edt_context);
		View send = page.findViewById(R.id.btn_send);
		assertFalse(send.isEnabled());
		edit.setText("   ");
		send.performClick();
		Backend.settle();
		// Whitespace-only text is refused with a toast and no row is added, so the count stays 1.
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, thread().getAdapter().getCount());

		edit.setText("希望增加夜间模式");
		send.performClick();
		Backend.settle();
		assertEquals(2, thread().getAdapter().getCount());
		// The sent text becomes row 1, after the greeting.
		assertEquals("希望增加夜间模式", row(1, R.id.fb_tv_content));

		// kept on the server
		open();
		assertEquals(2, thread().getAdapter().getCount());
		assertEquals("希望增加夜间模式", row(1, R.id.fb_tv_content));
	}
}

/*
 * Follows the path from settings into the system message list and on to a message's detail. A new
 * user is logged in, and message 9001 is marked read on the server ahead of time. Each screen is
 * built and then Backend.settle is called before its views are read, so the server's replies have
 * been applied. Tapping the third message must record it as read on the server, clear its unread
 * dot and start the detail page with key 5.
 */
package com.belrefen.index.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.IndexActivity;
import com.ixberix.tiku.zcsws.MineTabTest;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeEndpoints;
import stubserver.Store;

/** System messages (settings → IndexActivity 4): read state, a tap marks it read and opens it. */
@RunWith(RobolectricTestRunner.class)
public class InfoListFragmentTest {

	/**
	 * setup() runs create, start and resume, and settle then lets the page's requests finish.
	 * Without it the list would still be empty when the test reads it.
	 */
	private static Activity open(Intent intent, Class<? extends Activity> screen) {
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		Backend.settle();
		return a;
	}

	@Test
	public void aTapMarksTheMessageReadAndOpensIt() throws Exception {
		Backend.start();
		Store.User u = Backend.logIn(MineTabTest.newPhone());
		// Marking 9001 read before the list loads makes the first row arrive already read.
		HomeEndpoints.readInfos(u).add(9001L);
		Activity settings = open(new Intent().putExtra("KEY", (short) 1), SettingsActivity.class);
		settings.findViewById(R.id.st_sysem_message).performClick();
		// The settings row does not open the list itself; it starts IndexActivity with key 4,
		// which this intent carries.
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals((short) 4, next.getShortExtra("KEY", (short) 0));
		Activity info = open(next, IndexActivity.class);

		// The message list reuses the shared empty-state container id, so it is looked up by that
		// id.
		ListView list = (ListView) info.findViewById(R.id.gen_empty_data_container);
		assertEquals(3, list.getAdapter().getCount());
		View read = list.getAdapter().getView(0, null, list);
		assertEquals(View.INVISIBLE, read.findViewById(R.id.idx_vw_info_unread).getVisibility());
		// Row 2 is the third message; the later check shows its id is 9003.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("每日签到功能上线", ((TextView) row.findViewById(R.id.idx_tv_info_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.idx_vw_info_unread).getVisibility());

		list.performItemClick(row, 2, 2);
		// The mark-read request is sent on the tap, so settle must run before the server set and
		// the row are checked.
		Backend.settle();
		assertTrue(HomeEndpoints.readInfos(u).contains(9003L));
		// A fresh row view is rendered because the one built earlier does not change with the
		// adapter.
		row = list.getAdapter().getView(2, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.idx_vw_info_unread).getVisibility());
		next = shadowOf(info).getNextStartedActivity();
		assertEquals((short) 5, next.getShortExtra("KEY", (short) 0));
		// The same activity class shows the detail when the key is 5.
		Activity detail = open(next, IndexActivity.class);
		assertTrue(((TextView) detail.findViewById(R.id.tvDetail)).getText().toString().startsWith("每天签到可累计签到天数"));
	}
}

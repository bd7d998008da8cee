/*
 * Checks the my-lives page (key 5) for a user who has booked lives 7002 and 7003. The lives list
 * must end with 7002, and the replay checkbox narrows it to 7003. Flipping the checkbox while both
 * first pages are loading must keep replays out of the lives list. A session token the server no
 * longer accepts must lead to the login page.
 */
package com.belrefen.zhibo;

import static com.belrefen.zhibo.LiveTests.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belrefen.zhibo.model.LiveInfo;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.ZhiboActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My lives (ZhiboActivity key 5): booked lives, and booked ones with a replay. */
@RunWith(RobolectricTestRunner.class)
public class MyLiveFragmentTest {

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void mineMenuListsBookedLivesAndReplays() throws Exception {
		int user = login();
		// book writes straight into the server's booking sets, so no booking has to go through the
		// UI.
		book(user, 7002);
		book(user, 7003);
		MainActivity main = main();
		((ViewGroup) main.findViewById(com.ixberix.tiku.zcsws.R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		main.findViewById(R.id.tv_slide_my_live).performClick();
		Intent i = next(main);
		assertEquals(5, i.getShortExtra("KEY", (short) 0));
		ZhiboActivity a = open(i);
		// The last row is checked, so any lives listed ahead of 7002 do not affect the test.
		assertEquals(7002, ((LiveInfo) list(a).getAdapter().getItem(list(a).getAdapter().getCount() - 1)).liveId);

		((CheckBox) a.findViewById(R.id.zb_choose_playback)).setChecked(true);
		Backend.settle();
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals(7003, ((LiveInfo) list(a).getAdapter().getItem(0)).liveId);
	}

	@Test
	public void replaysStillLoadingStayOutOfTheLivesWhenSwitchedBack() throws Exception {
		int user = login();
		book(user, 7002);
		book(user, 7003);
		ZhiboActivity a;
		CheckBox replays;
		// the lives' page 1 and the replays' page 1 are still loading at each switch
		synchronized (Backend.server.store) {
			// All of this runs while the test holds the lock on Backend.server.store, and the test
			// relies on both first-page loads still being pending until the block exits.
			a = Robolectric.buildActivity(ZhiboActivity.class, new Intent().putExtra("KEY", (short) 5)).setup().get();
			replays = (CheckBox) a.findViewById(R.id.zb_choose_playback);
			replays.setChecked(true);
			replays.setChecked(false);
		}
		// After settling, the lives list must hold only 7002; the replays' answer that arrived for
		// the abandoned switch must not be mixed in.
		Backend.settle();
		assertEquals(7002, ((LiveInfo) list(a).getAdapter().getItem(list(a).getAdapter().getCount() - 1)).liveId);
		assertEquals(1, list(a).getAdapter().getCount());
		replays.setChecked(true);
		Backend.settle();
		assertEquals(7003, ((LiveInfo) list(a).getAdapter().getItem(0)).liveId);
	}

	@Test
	public void expiredSessionAsksForLogin() throws Exception {
		// login() opens a valid session on the server, then the app is given the token "stale" for
		// the same user id, which must send the page to AccountActivity.
		account("" + login(), "stale");
		ZhiboActivity a = open(new Intent().putExtra("KEY", (short) 5));
		assertEquals(com.ixberix.tiku.zcsws.AccountActivity.class.getName(), next(a).getComponent().getClassName());
	}
}

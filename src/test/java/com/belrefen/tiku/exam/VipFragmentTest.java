/*
 * Opens the VIP paper list (key 5) as a logged-in user and waits out the page's delayed list
 * request before touching a row. A row click shows the pay-detail panel. The try button starts the
 * question page (key 103) with a three-question trial of paper type 6. In the second test, the pay
 * button records an unpaid order in the user's server state, starts OrderActivity with a URL
 * carrying the order's rid and sets refreshVip, while trying the paper still gives only the trial.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.OrderActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.Store;

/** VIP papers (orders → 去购买, key 5): the paper's details before buying, and a trial. */
@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {

	@Test
	public void aPaperShowsItsDetailsAndCanBeTried() throws Exception {
		Backend.start();
		Backend.logIn("13900000005");
		Activity a = MyNoteFragmentTest.open(MyNoteFragmentTest.key(5));
		// the list is asked for 150 ms after the page opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Backend.settle();
		ListView list = (ListView) a.findViewById(R.id.gen_empty_data_container);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥39.00", ((TextView) row.findViewById(R.id.tk_vip_price)).getText().toString());

		list.performItemClick(row, 0, 0);
		Backend.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_pay_detail).getVisibility());
		assertEquals("税法一考前押题卷（共10题）", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

		row.findViewById(R.id.tk_vip_try).performClick();
		Backend.settle();
		assertEquals((short) 103, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		assertEquals(3, AppState.getInstance().questionList.size()); // not bought: the trial
		assertEquals(6, AppState.getInstance().paperType);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void payingCreatesAnUnpaidOrderAndOpensItsPayPageWhileThePaperStaysLocked() throws Exception {
		Backend.start();
		Store.User u = Backend.logIn("13900000006");
		Activity a = MyNoteFragmentTest.open(MyNoteFragmentTest.key(5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Backend.settle();
		ListView list = (ListView) a.findViewById(R.id.gen_empty_data_container);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		Backend.settle();
		a.findViewById(R.id.btn_pay).performClick();
		Backend.settle();
		// ke_orders is the order list the server keeps in this user's state; entry 0 is read as
		// the order the pay button just made.
		JSONObject order = ((List<JSONObject>) u.state.get("ke_orders")).get(0);
		assertEquals("税法一考前押题卷", order.getString("courseName"));
		// orderstatus 1 is checked as the unpaid state that paying has only started.
		assertEquals(1, order.getInt("orderstatus"));
		Intent pay = QuestionFragmentTest.started(a, OrderActivity.class);
		// The rid is matched between "/rid/" and "?", so a rid that is only a prefix of a longer
		// one cannot pass.
		assertTrue(pay.getStringExtra("url").contains("/rid/" + order.getString("rid") + "?"));
		assertTrue(AppState.getInstance().refreshVip);

		row.findViewById(R.id.tk_vip_try).performClick();
		Backend.settle();
		// Still three questions after the pay page opened: starting a payment leaves the paper on
		// its trial.
		assertEquals(3, AppState.getInstance().questionList.size());
	}
}

/*
 * Exercises AccountActivity key 18 against the stub server. One test picks a date and a subject,
 * then checks what the server stored for the user. The other test swaps the exam-dates route for
 * one that returns an empty list, then restores it. tearDown logs out so that the next test starts
 * without a session.
 */
package com.belrefen.account.fragment;

import static com.belrefen.account.fragment.LoginFragmentTest.logIn;
import static com.belrefen.account.fragment.LoginFragmentTest.open;
import static com.belrefen.account.fragment.LoginFragmentTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;

import java.lang.reflect.Field;
import java.util.Map;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.DateUtil;
import com.belrefen.account.model.ExamDate;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** Choosing the exam date and subjects (AccountActivity 18, as after registering). */
@RunWith(RobolectricTestRunner.class)
public class ExamDateSelectFragmentTest {

	@After
	public void tearDown() {
		AccountManager.getInstance().logout(RuntimeEnvironment.application);
	}

	/**
	 * Builds the row view through the adapter and clicks it, so the list's item listener runs as
	 * for a real tap; the position also serves as the id.
	 */
	private static void click(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void storesTheChosenDateAndSubjects() throws Exception {
		Backend.start();
		Store.User u = logIn("13900000031", "考生");
		// the start loads the project's subjects
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		AccountManager.getInstance().setSubjectId("");
		Activity page = open((short) 18);
		AbsListView dates = (AbsListView) page.findViewById(R.id.ac_lv_select_exam_date);
		assertEquals(4, dates.getAdapter().getCount());
		// Back before anything is chosen must leave the page open.
		page.onBackPressed();
		assertFalse(page.isFinishing());

		click(dates, 1);
		click((AbsListView) page.findViewById(R.id.ac_gv_select_exam_subjects), 1);
		tap(page, R.id.ac_tv_start_learn);
		assertTrue(page.isFinishing());
		long chosen = ((ExamDate) dates.getAdapter().getItem(1)).getDate();
		// The server keeps the date as yyyy-MM-dd text of the chosen item's timestamp.
		assertEquals(DateUtil.format(chosen, "yyyy-MM-dd"), u.state.get("exam_date"));
		assertArrayEquals(new String[] {"1", "2"}, (String[]) u.state.get("subjects"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noExamDatesLeaveTheListEmpty() throws Exception {
		Backend.start();
		Backend.logIn("13900000032");
		// Reflection reaches the server's private route map to replace one handler; put returns
		// the old handler, so the finally block can restore it for later tests.
		Field f = StubServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) f.get(Backend.server);
		StubServer.Handler dates = routes.put("User getExamDates", r -> StubServer.ok(new JSONObject().put("dates", new JSONArray())));
		try {
			Activity page = open((short) 18);
			assertEquals(0, ((AbsListView) page.findViewById(R.id.ac_lv_select_exam_date)).getAdapter().getCount());
			// Even with no dates, starting to learn still closes the page.
			tap(page, R.id.ac_tv_start_learn);
			assertTrue(page.isFinishing());
		} finally {
			routes.put("User getExamDates", dates);
		}
	}
}

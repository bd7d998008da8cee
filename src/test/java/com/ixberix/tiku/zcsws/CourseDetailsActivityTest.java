/*
 * Reaches CourseDetailsActivity the way a user does. open() builds MainActivity, taps the second
 * item of the bottom bar to show the course tab, clicks a list row and builds the detail page from
 * the intent that click started. setUp starts the stub server and logs out with subject 1, so
 * every test runs logged out unless it calls logIn. logIn opens a session in the server's store
 * and copies it into AccountManager. Each step that sends requests is followed by Backend.settle
 * so their replies are applied before views are read, and tearDown clears the token again.
 */
package com.ixberix.tiku.zcsws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.media.MediaManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.Store;

/** Course detail, opened from a course of the course tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsActivityTest {

	/**
	 * Assigned by open(); every test calls open() before reading it.
	 */
	private CourseDetailsActivity detail;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
		AccountManager.getInstance().setSubjectId("1");
	}

	/** taps the row of the course tab's list (row 1: course 101, row 2: course 102) */
	private void open(int row) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		((ViewGroup) main.findViewById(R.id.gp_category)).getChildAt(1).performClick();
		Backend.settle();
		// The course tab's list uses the id gen_empty_data_container; its first entry is a header
		// row, so the courses start at position 1.
		ListView list = (ListView) main.findViewById(R.id.gen_empty_data_container);
		// With a null view, performItemClick still calls the list's item click listener, here with
		// position and id both equal to row.
		list.performItemClick(null, row, row);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
		detail = Robolectric.buildActivity(CourseDetailsActivity.class, next).setup().get();
		Backend.settle();
	}

	@After
	public void tearDown() {
		AccountManager.getInstance().setToken(null);
	}

	private Store.User logIn() {
		// The store's login returns the user with a new session id, which becomes the app's token
		// so later requests run as that user.
		Store.User user = Backend.server.store.login("13800000000", "123456");
		AccountManager.getInstance().setUserId("" + user.id);
		AccountManager.getInstance().setToken(user.sessionId);
		AccountManager.getInstance().setPhone(user.phone);
		return user;
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCourseFromTheServer() {
		open(1);
		assertEquals("税法一 精讲班", text(R.id.ke_ctitle));
		assertEquals("适合人群：零基础考生、在职备考", text(R.id.ke_tv_crowd));
		assertEquals(2, ((TagGroup) detail.findViewById(R.id.ke_special_service_group)).getChildCount());
		// The course's intro video is the first item of MediaManager's list, and its URL is built
		// on the server's base URL.
		assertEquals(Backend.server.baseUrl() + "Video/play/intro101", MediaManager.getInstance().items.get(0).url);
		assertEquals("立即购买", text(R.id.ke_tv_buycoursetext));
	}

	@Test
	public void aPaidCourseShowsBought() {
		// Logging in before open() matters: the page reads whether the course is bought while it
		// loads.
		logIn();
		open(1);
		assertEquals("已购买", text(R.id.ke_tv_buycoursetext));
		// For a bought course the buy button is also disabled, so it cannot start a second order.
		assertFalse(detail.findViewById(R.id.ke_tv_buycoursetext).isEnabled());
	}

	@Test
	public void consultingOpensTheConsultPage() {
		open(2);
		detail.findViewById(R.id.ke_tv_konw_price).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// The consult page gets the same URL AccountManager holds, not one from the course data.
		assertEquals(AccountManager.getInstance().consultUrl, next.getStringExtra("url"));
	}

	@Test
	public void buyingLoggedOutAsksToLogIn() {
		open(2);
		detail.findViewById(R.id.ke_tv_buycoursetext).performClick();
		Backend.settle();
		// The confirm dialog is looked up in the child fragment manager of the fragment in
		// media_fm_bottom, by its tag ConfirmDialog.
		DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentById(R.id.media_fm_bottom)
				.getChildFragmentManager().findFragmentByTag("ConfirmDialog");
		dialog.getDialog().findViewById(R.id.gen_dialog_confirm).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
		// The login page is opened with KEY 1, the key the other tests also expect for a login
		// page.
		assertEquals(1, next.getShortExtra("KEY", (short) 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void buyingMakesAnUnpaidOrderAndOpensItsPayPage() throws Exception {
		// The page is loaded logged out and the login happens afterwards, so the tap must order as
		// the user logged in at tap time.
		open(2);
		Store.User user = logIn();
		detail.findViewById(R.id.ke_tv_buycoursetext).performClick();
		Backend.settle();
		// taken off again: other tests count the user's orders
		JSONObject order = ((List<JSONObject>) user.state.get("ke_orders")).remove(0);
		assertEquals("税法一 冲刺班", order.getString("courseName"));
		assertEquals(1, order.getInt("orderstatus"));
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), pay.getComponent().getClassName());
		// The pay URL carries the new order's rid as a path segment followed by the query, which
		// ties the page to this order.
		assertTrue(pay.getStringExtra("url").contains("/rid/" + order.getString("rid") + "?"));
		// After the order is made the button is enabled again, so the user can buy again from this
		// page.
		assertTrue(detail.findViewById(R.id.ke_tv_buycoursetext).isEnabled());
	}
}

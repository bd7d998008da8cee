/*
 * Checks the check-in page, which is OptionActivity with key 581. Each test starts the backend,
 * logs in a new user and may seed that user's check-in days on the server before opening the page.
 * The page's buttons start CustomDialogActivity with different keys. The dialog helper takes the
 * next started intent, checks its class and key, and then opens it. Calendar cells are read by
 * rebuilding the pager's current month and checking a day's background colour. Its cell position
 * comes from the weekday of the 1st. Wherever a tap sends a request, Backend.settle follows before
 * anything is read. The sign button's text and total change only after a delay, so those tests
 * also advance the main looper.
 */
package com.belrefen.option.introduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.zhibo.LiveTests;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CustomDialogActivity;
import com.ixberix.tiku.zcsws.MineTabTest;
import com.ixberix.tiku.zcsws.OptionActivity;
import com.ixberix.tiku.zcsws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.HomeEndpoints;
import stubserver.Store;

/** Check-in (OptionActivity 581 from the mine tab or the home tab): sign-in, calendar, emblems, sentence. */
@RunWith(RobolectricTestRunner.class)
public class SignDetailsFragmentTest {

	/**
	 * Logged in fresh for each test, so check-ins never carry over from one test to another.
	 */
	private Store.User user;
	private Activity page;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = Backend.logIn(MineTabTest.newPhone());
	}

	/**
	 * Builds the activity through setup and then settles, so the page's requests have their
	 * replies before views are read.
	 */
	private static Activity open(Intent intent, Class<? extends Activity> screen) {
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		Backend.settle();
		return a;
	}

	/**
	 * Calling this again replaces page with a newly opened instance; the like test uses this to
	 * see what the server kept.
	 */
	private void openCheckIn() {
		page = open(new Intent().putExtra("KEY", (short) 581), OptionActivity.class);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started intent from page's queue, so each call uses up one started activity.
	 */
	private Activity dialog(int key) {
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(CustomDialogActivity.class.getName(), next.getComponent().getClassName());
		assertEquals((short) key, next.getShortExtra("KEY", (short) 0));
		return open(next, CustomDialogActivity.class);
	}

	/** The calendar grid of the month the pager shows. */
	private GridView shownMonth() {
		// instantiateItem on a spare FrameLayout builds a fresh view of the current month without
		// touching the views the pager shows.
		ViewPager pager = (ViewPager) page.findViewById(R.id.op_sign_view_pager);
		View month = (View) pager.getAdapter().instantiateItem(new FrameLayout(page), pager.getCurrentItem());
		return (GridView) month.findViewById(R.id.op_gv_calendar_days);
	}

	/** The cell of a day: 7 week names, then blanks before the Monday-first weekday of the 1st. */
	private static int cell(LocalDate day) {
		// With a Monday-first week, a month whose 1st is a Wednesday (value 3) puts its 15th at 7
		// + 3 - 1 + 15 - 1 = 23.
		return 7 + day.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + day.getDayOfMonth() - 1;
	}

	private int colour(GridView grid, LocalDate day) {
		GradientDrawable bg = (GradientDrawable) grid.getAdapter().getView(cell(day), null, grid).getBackground();
		// A cell with no background drawable counts as colour 0, so it never equals a marked
		// colour.
		return bg == null ? 0 : bg.getColor().getDefaultColor();
	}

	@Test
	public void signsInOnceAndShowsTheStreak() {
		// A check-in yesterday makes the total 1 and lets today's sign-in extend the streak to 2
		// days.
		HomeEndpoints.checkins(user).add(LocalDate.now().minusDays(1).toString());
		openCheckIn();
		TextView sign = (TextView) page.findViewById(R.id.op_tv_sign_status);
		assertTrue(sign.isEnabled());
		assertEquals("累计签到1天", text(page, R.id.op_tv_sign_total_day));

		sign.performClick();
		Backend.settle();
		// The success dialog is opened with key 34 and shows the streak the server returned.
		Activity success = dialog(34);
		assertEquals("已连续签到2天", text(success, R.id.op_tv_dialog_title));
		assertEquals("签到成功，已连续签到2天", text(success, R.id.op_tv_dialog_content));
		assertTrue(HomeEndpoints.checkins(user).contains(LocalDate.now().toString()));

		// The button text, the total and the disabled state change only after a delayed step,
		// which this 1500 ms advance runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("已连续签到2天", sign.getText().toString());
		assertEquals("累计签到2天", text(page, R.id.op_tv_sign_total_day));
		assertFalse(sign.isEnabled());
		// today now shows as signed in the calendar
		assertEquals(page.getResources().getColor(R.color.rili_sign), colour(shownMonth(), LocalDate.now()));
	}

	@Test
	public void leavingJustAfterSigningInIsSafe() {
		// The controller is kept so the activity can be taken through pause, stop and destroy
		// right after the tap.
		ActivityController<OptionActivity> c = Robolectric.buildActivity(OptionActivity.class,
				new Intent().putExtra("KEY", (short) 581)).setup();
		Backend.settle();
		c.get().findViewById(R.id.op_tv_sign_status).performClick();
		Backend.settle();
		// Destroying before the delayed update runs means that update later fires for a destroyed
		// activity; the test only needs the idle to finish without an exception.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The sign-in still reaches the server even though the page is gone.
		assertTrue(HomeEndpoints.checkins(user).contains(LocalDate.now().toString()));
	}

	@Test
	public void aSecondSignInIsRefusedAsTheServerSays() {
		openCheckIn();
		// signed in meanwhile elsewhere
		HomeEndpoints.checkins(user).add(LocalDate.now().toString());
		// The page loaded before today's check-in existed, so its button is still enabled; only
		// the server's reply refuses the sign-in.
		page.findViewById(R.id.op_tv_sign_status).performClick();
		Backend.settle();
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
		// A refused sign-in shows the server's message as a toast and opens no dialog.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void rulesOpenInTheirDialog() throws Exception {
		openCheckIn();
		page.findViewById(R.id.op_sign_rule).performClick();
		// The rules open in the dialog with key 33, which loads the server's rules page into a
		// WebView inside a FrameLayout.
		Activity rules = dialog(33);
		FrameLayout web = (FrameLayout) rules.findViewById(R.id.dialog_registration_rule_webview);
		String url = shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl();
		assertEquals(Backend.server.baseUrl() + "Page/rules", url);
		// The page is fetched over HTTP as well, to prove that the URL the view loaded actually
		// serves the rules.
		assertTrue(LiveTests.fetch(url).contains("1. 每天可签到一次"));
	}

	@Test
	public void calendarShowsSignedDaysAndLoadsFurtherMonths() {
		LocalDate today = LocalDate.now();
		HomeEndpoints.checkins(user).add(today.withDayOfMonth(1).toString());
		openCheckIn();
		GridView month = shownMonth();
		int signed = page.getResources().getColor(R.color.rili_sign);
		// The 1st, which is the only seeded day, must show the signed colour.
		assertEquals(signed, colour(month, today.withDayOfMonth(1)));

		// months past the first load (six on) are loaded as they are swiped to
		ViewPager pager = (ViewPager) page.findViewById(R.id.op_sign_view_pager);
		for (int i = 0; i < 8; i++) {
			// Paging without smooth scroll moves eight months ahead at once, past the months of
			// the first load, so settle must follow to get their data.
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		}
		Backend.settle();
		month = shownMonth();
		// On the 15th of the month eight months on, the server marks an activity day, drawn with
		// the highlight colour.
		LocalDate activityDay = today.plusMonths(8).withDayOfMonth(15);
		assertEquals(page.getResources().getColor(R.color.rili_hiline), colour(month, activityDay));

		// A null view is enough here, because the click handler looks the day up by its cell
		// position.
		month.performItemClick(null, cell(activityDay), cell(activityDay));
		Activity intro = dialog(36);
		assertEquals("月中模考日", text(intro, R.id.op_tv_activity_name));
	}

	@Test
	public void emblemsComeFromTheServerAndOpenTheirPage() {
		// A check-in two days ago earns the first emblem; the grid lists all 4 emblems the server
		// sends.
		HomeEndpoints.checkins(user).add(LocalDate.now().minusDays(2).toString());
		openCheckIn();
		GridView grid = (GridView) page.findViewById(R.id.op_gv_emblem);
		assertEquals(4, grid.getAdapter().getCount());
		// The first emblem opens the dialog with key 35, which shows its name and how many times
		// it was earned.
		grid.performItemClick(null, 0, 0);
		Activity emblem = dialog(35);
		assertEquals("签到新星", text(emblem, R.id.op_tv_emblem_name));
		assertEquals("您已获得1次签到新星勋章", text(emblem, R.id.op_tv_emblem_content));
	}

	@Test
	public void aLikeCountsOnce() {
		openCheckIn();
		TextView like = (TextView) page.findViewById(R.id.op_tv_like_word_num);
		// The sentence must be loaded before its like count can be read.
		assertFalse(text(page, R.id.op_tv_incentive_word).isEmpty());
		int before = Integer.parseInt(like.getText().toString());
		like.performClick();
		Backend.settle();
		assertEquals(String.valueOf(before + 1), like.getText().toString());
		// After one like the button is disabled, so the count cannot rise a second time on this
		// page.
		assertFalse(like.isEnabled());

		// opened again, the server keeps the one like and the word shows as liked
		openCheckIn();
		like = (TextView) page.findViewById(R.id.op_tv_like_word_num);
		assertEquals(String.valueOf(before + 1), like.getText().toString());
		assertFalse(like.isEnabled());
	}
}

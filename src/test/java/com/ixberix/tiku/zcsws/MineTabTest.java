/*
 * Drives MainActivity under Robolectric against a local backend and opens the mine tab by clicking
 * the fourth child of gp_category. It then checks the texts, chart values and started intents that
 * the tab shows to a logged-in user and to a guest. Each test seeds server-side data (answers,
 * study days, check-ins, SMS codes) through Store and HomeEndpoints before building the activity.
 * Backend.settle() is called after each step that starts work, before asserting. setUp starts the
 * backend and empties the static StudyRecord lists so records saved in one test do not carry into
 * the next.
 */
package com.ixberix.tiku.zcsws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.course.CourseDownloadActivity;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.util.ui.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HomeEndpoints;
import stubserver.Store;

/** The mine tab (MainActivity's fourth bar item) of a logged-in user and of a guest. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	private MainActivity main;

	/** A phone number no other test uses. */
	public static String newPhone() {
		// Math.random() * 8999 truncates to 0..8998, so the suffix is 1000..9998 and always four
		// digits, giving an 11-digit number; for example, 0.5 gives 4499 + 1000 = "13700005499".
		// Uniqueness rests on chance among 8999 values.
		return "1370000" + (1000 + (int) (Math.random() * 8999));
	}

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// Both lists are static and so outlive a single test.
		StudyRecord.records.clear();
		StudyRecord.todayRecords.clear();
	}

	/**
	 * setup() runs create, start and resume. The second settle lets the tab's own loads finish
	 * before anything is read from it.
	 */
	private void openMineTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		((ViewGroup) main.findViewById(R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive taps each see only
	 * their own screen; a tap that starts nothing returns null.
	 */
	private Intent tap(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static void assertOpens(Intent next, Class<?> screen, int key) {
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Missing extras read as 0, so a wrong or absent key fails the comparison; 581 still fits
		// in a short.
		assertEquals((short) key, next.getShortExtra("KEY", (short) 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void showsTheUsersNumbersChartAndCheckIn() throws Exception {
		Store.User u = Backend.logIn(newPhone());
		// Three entries make the answered-question count read "3".
		Map<Integer, String> answers = (Map<Integer, String>) u.state.computeIfAbsent("tiku.answers", k -> new LinkedHashMap<Integer, String>());
		answers.put(1, "A");
		answers.put(2, "B");
		answers.put(3, "C");
		LocalDate today = LocalDate.now();
		DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
		// two hours five minutes last month (in the total), 30 minutes today (on the chart)
		HomeEndpoints.studyDays(u).put(today.minusMonths(1).format(day), 7500000L);
		HomeEndpoints.studyDays(u).put(today.format(day), 1800000L);
		// Check-in keys are ISO dates (yyyy-MM-dd from LocalDate.toString), unlike the yyyyMMdd
		// keys of study days; yesterday plus today gives the 2-day streak.
		HomeEndpoints.checkins(u).add(today.minusDays(1).toString());
		HomeEndpoints.checkins(u).add(today.toString());

		openMineTab();
		assertEquals(u.nickname, text(R.id.usernameText));
		assertEquals("3", text(R.id.mine_tv_do_problems_num));
		// Only last month's 7500000 ms can match: 7500000 / 60000 = 125 minutes = 2 hours 5
		// minutes, while adding today's 1800000 would give 2小时35分钟.
		assertEquals("2小时5分钟", text(R.id.mine_tv_study_time));
		// days with study time
		assertEquals("2", text(R.id.mine_coin_num_tv));
		assertEquals("已连续签到2天", text(R.id.mine_tv_sign_state));
		// The chart keeps its data in a private float array, so reflection is the only way to read
		// it.
		Field values = LineChartView.class.getDeclaredField("values");
		values.setAccessible(true);
		float[] chart = (float[]) values.get(main.findViewById(R.id.my_learn_time_chart_view));
		// Monday (1) maps to index 0 and Sunday (7) to 6; 1800000 ms is expected as 1800, i.e.
		// seconds.
		assertEquals(1800f, chart[today.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue()], 0.1f);
	}

	@Test
	public void studyTimeIsSyncedOnResumeAndAFailedUploadIsRetried() {
		String phone = newPhone();
		Store.User u = Backend.logIn(phone);
		// ten minutes of answering questions (type 1), saved as the question page does
		StudyRecord.save(RuntimeEnvironment.getApplication(), "" + u.id, 1, System.currentTimeMillis() - 600000);
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		// the session ran out: the upload fails
		Backend.server.store.logout(u);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		// The failed upload must leave no day on the server, yet the local record has to survive
		// for the retry below.
		assertTrue(HomeEndpoints.studyDays(u).isEmpty());

		Backend.logIn(phone);
		// Pause then resume on the same activity triggers the sync again; no new activity is
		// built.
		controller.pause().resume();
		Backend.settle();
		assertEquals(600000L, HomeEndpoints.studyDays(u).get(today), 1000L);
		main = controller.get();
		((ViewGroup) main.findViewById(R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		// days with study time, from the stand-in
		assertEquals("1", text(R.id.mine_coin_num_tv));
	}

	@Test
	public void everyRowOpensItsScreen() {
		Backend.logIn(newPhone());
		openMineTab();
		assertOpens(tap(R.id.mine_tv_rank), IndexActivity.class, 8);
		assertOpens(tap(R.id.mine_tv_sign_state), OptionActivity.class, 581);
		assertOpens(tap(R.id.tv_slide_record), TikuActivity.class, 151);
		assertOpens(tap(R.id.tv_slide_note), TikuActivity.class, 203);
		assertOpens(tap(R.id.tv_slide_ability), TikuActivity.class, 152);
		assertOpens(tap(R.id.tv_slide_my_live), ZhiboActivity.class, 5);
		assertOpens(tap(R.id.tv_slide_my_download), CourseDownloadActivity.class, 8);
		assertOpens(tap(R.id.tv_slide_my_order), OrderActivity.class, 3);
		assertOpens(tap(R.id.tv_slide_my_coupon), OrderActivity.class, 8);
		assertOpens(tap(R.id.tv_slide_setting), SettingsActivity.class, 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void registeringANewAccountHidesTheLastAccountsUnreadCount() {
		// accountChanged is static singleton state, so it is reset first to keep a value left by
		// another test from changing the badge.
		AccountManager.getInstance().accountChanged = false;
		Backend.logIn(newPhone());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		main = controller.get();
		((ViewGroup) main.findViewById(R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_count_texts).getVisibility());
		// Stopping main while the registration screen runs lets restart().resume() replay the
		// lifecycle steps of returning to it.
		controller.pause().stop();

		Activity reg = Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("KEY", (short) 2)).setup().get();
		String phone = newPhone();
		((TextView) reg.findViewById(R.id.phoneEditText)).setText(phone);
		reg.findViewById(R.id.sendCodeBtn).performClick();
		Backend.settle();
		((TextView) reg.findViewById(R.id.codeEditText)).setText(((Map<String, Map<String, String>>) Backend.server.store.state.get("sms_codes")).get(phone).get("code"));
		((TextView) reg.findViewById(R.id.usernameEditText)).setText("新同学小李");
		((TextView) reg.findViewById(R.id.passwdEditText)).setText("abc123");
		reg.findViewById(R.id.registerBtn).performClick();
		Backend.settle();
		// Successful registration switches the logged-in account to the new phone.
		assertEquals(phone, AccountManager.getInstance().getPhone());

		controller.restart().resume();
		Backend.settle();
		assertEquals(View.GONE, main.findViewById(R.id.msg_count_texts).getVisibility());
	}

	@Test
	public void anAccountChangeBeforeAnyHomeDataShowsTheCheckInState() {
		// Clearing the holder makes the tab render with no home data at all.
		HomeDataHolder.getInstance().setHomeData(null);
		Backend.logIn(newPhone());
		AccountManager.getInstance().accountChanged = true;
		// the mine tab at once, before the home data came
		synchronized (Backend.server.store) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			((ViewGroup) main.findViewById(R.id.gp_category)).getChildAt(3).performClick();
			// Idling inside the block runs the posted UI work of the tab switch while the store's
			// monitor is held.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Backend.settle();
		// Reset so later tests start with accountChanged false.
		AccountManager.getInstance().accountChanged = false;
		assertEquals(main.getString(R.string.home_signin_not), text(R.id.mine_tv_sign_state));
	}

	@Test
	public void theHomeShortcutOpensCheckIn() {
		Backend.logIn(newPhone());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		// The home shortcut must start the same check-in screen and key (581) as the mine tab's
		// check-in row.
		assertOpens(tap(R.id.home_signin), OptionActivity.class, 581);
	}

	@Test
	public void aGuestIsAskedToLogInFirst() {
		// the last account's minute and a half of answering today
		StudyRecord.save(RuntimeEnvironment.getApplication(), "" + Backend.logIn(newPhone()).id, 1, System.currentTimeMillis() - 90000);
		// The local record belongs to the account that was just logged out, so the guest view must
		// still show "- -".
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
		openMineTab();
		assertEquals(main.getString(R.string.ac_hi_login), text(R.id.usernameText));
		assertEquals("- -", text(R.id.mine_tv_do_problems_num));
		assertEquals("- -", text(R.id.mine_tv_study_time));
		for (int row : new int[] { R.id.mine_tv_rank, R.id.mine_tv_sign_state, R.id.tv_slide_record,
				R.id.tv_slide_my_coupon, R.id.tv_slide_my_download }) {
			// Key 1 on AccountActivity is what each guarded row sends instead of its own screen.
			assertOpens(tap(row), AccountActivity.class, 1);
		}
		// settings open without login
		assertOpens(tap(R.id.tv_slide_setting), SettingsActivity.class, 1);
		// Tapping the rows must not log anyone in.
		assertTrue(!AccountManager.getInstance().isLogin());
	}
}

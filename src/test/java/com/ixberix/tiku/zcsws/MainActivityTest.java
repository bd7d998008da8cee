/*
 * Checks MainActivity's shell: the bottom bar in gp_category, the sliding subject pane, back
 * handling and push messages. setUp starts the stub server, logs out with subject 1 and builds the
 * activity, settling so each test begins with subject 1's home data shown. Bar taps and pane
 * choices go through real views followed by Backend.settle. The pane only moves as frames are
 * drawn, so slide() draws the window repeatedly while advancing the clock. shownTab finds the
 * visible fragment in the content container, since tabs are hidden and shown rather than replaced.
 */
package com.ixberix.tiku.zcsws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.course.subscribe.CourseCenterFragment;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.fragment.MineFragment;
import com.belrefen.util.AppSettings;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/** The app shell's jobs, driven through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
		AccountManager.getInstance().setSubjectId("1");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Settling here means each test starts after the home requests are answered.
		Backend.settle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void tapBar(int item) {
		((ViewGroup) activity.findViewById(R.id.gp_category)).getChildAt(item).performClick();
		// A bar tap can send requests, so it is settled before checks.
		Backend.settle();
	}

	/** The pane slides as frames are drawn: draws the window frame by frame for half a second. */
	private void slide() {
		// The bitmap only gives the canvas a target; the drawing calls are what advance the slide.
		Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// 25 frames 20 ms apart give 500 ms of animation time.
		for (int i = 0; i < 25; i++) {
			activity.getWindow().getDecorView().draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private Fragment shownTab() {
		// Tabs stay added and are hidden when not current, so the shown tab is the first fragment
		// in R.id.content that is not hidden.
		return activity.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f.getId() == R.id.content && !f.isHidden()).findFirst().orElse(null);
	}

	@Test
	public void startShowsHomeDataOfTheSubject() {
		assertEquals(0, activity.currentTab);
		assertEquals("税法一：增值税计税方法高频考点梳理", text(R.id.home_tv_kaojing_title));
	}

	@Test
	public void barSwitchesTabsAndReselectsTheCurrentOne() {
		tapBar(1);
		assertEquals(1, activity.currentTab);
		CourseCenterFragment course = (CourseCenterFragment) shownTab();
		TabLayout subjects = (TabLayout) course.getView().findViewById(R.id.kc_tab_layout);
		// "all" and the project's four subjects
		assertEquals(5, subjects.getTabCount());
		ListView list = (ListView) course.getView().findViewById(R.id.gen_empty_data_container);
		// the header row and the project's five courses
		assertEquals(6, list.getAdapter().getCount());

		tapBar(3);
		assertEquals(3, activity.currentTab);
		Fragment mine = shownTab();
		assertTrue(mine instanceof MineFragment);
		// Tapping the current item again keeps the same fragment instance shown and leaves the
		// course tab hidden.
		tapBar(3);
		assertEquals(3, activity.currentTab);
		assertSame(mine, shownTab());
		assertTrue(course.isHidden());
	}

	@Test
	public void consultItemOpensTheConsultPage() {
		String url = AccountManager.getInstance().consultUrl;
		assertNotNull(url);
		tapBar(2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("url"));
		// The consult item only opens a page: the current tab stays 0 and the bar keeps item 0
		// selected.
		assertEquals(0, activity.currentTab);
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.gp_category);
		assertTrue(bar.getChildAt(0).isSelected());
		assertFalse(bar.getChildAt(2).isSelected());
	}

	@Test
	public void choosingASubjectInThePaneReloadsHomeAndClosesIt() {
		SlidingPaneLayout pane = (SlidingPaneLayout) activity.findViewById(R.id.main_sliding_pane_layout);
		// The top-left button opens the pane; slide() then lets it finish opening.
		activity.findViewById(com.belrefen.media.R.id.gen_btn_topleft).performClick();
		slide();
		assertTrue(pane.isOpen());
		ListView subjects = (ListView) activity.findViewById(R.id.home_lv_subjects);
		assertEquals(4, subjects.getAdapter().getCount());

		// Choosing subject 2 saves the new subject id, reloads home data and closes the pane.
		subjects.performItemClick(subjects.getChildAt(1), 1, 1);
		Backend.settle();
		slide();
		assertEquals("2", AccountManager.getInstance().getSubjectId());
		assertFalse(pane.isOpen());
		assertEquals("税法二：企业所得税扣除项目一文读懂", text(R.id.home_tv_kaojing_title));
	}

	@Test
	public void choosingTheCurrentSubjectOnlyClosesThePane() {
		// update((short) 240) opens the pane without a tap on the top-left button.
		activity.update((short) 240);
		slide();
		ListView subjects = (ListView) activity.findViewById(R.id.home_lv_subjects);
		subjects.performItemClick(subjects.getChildAt(0), 0, 0);
		slide();
		assertEquals("1", AccountManager.getInstance().getSubjectId());
		// Choosing the current subject sets AppSettings flag 3 but does not change the subject id.
		assertTrue(AppSettings.getInstance().getFlag(3));
		assertFalse(((SlidingPaneLayout) activity.findViewById(R.id.main_sliding_pane_layout)).isOpen());
	}

	@Test
	public void moreFunctionsOpensTheServersPage() {
		activity.findViewById(R.id.home_tv_more_function).performClick();
		Backend.settle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Backend.server.baseUrl() + "pages/zcsws/more", next.getStringExtra("url"));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		// The clock is moved 3 s first, so the first press opens a new two-second window: it
		// toasts, and a second press within that window finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.click_again_toexit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backReturnsToTheSavedTabFirst() {
		// Two saves push tab 0 then tab 3. After selectTab(1, false), back must return to the last
		// saved tab 3 instead of exiting.
		activity.saveCurrentTab();
		tapBar(3);
		activity.saveCurrentTab();
		activity.selectTab(1, false);
		activity.onBackPressed();
		assertEquals(3, activity.currentTab);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pushMessageOpensItsPage() {
		UMessage message = new UMessage();
		message.extra = new HashMap<>();
		message.extra.put("t", "2");
		message.extra.put("u", "http://m.edu-site.example/zcsws/notice/9001");
		HomeDataHolder.getInstance().pushMessage = message;
		// run() handles the held message: type 2 opens its link in a page, and the message is
		// cleared so it is handled only once.
		activity.run();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://m.edu-site.example/zcsws/notice/9001", next.getStringExtra("url"));
		assertEquals(null, HomeDataHolder.getInstance().pushMessage);
	}
}

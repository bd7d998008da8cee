/*
 * Plays lessons and intro videos served by the Backend server through Robolectric's shadow
 * MediaPlayer, and checks the course tab of MainActivity. setUp registers a fixed phone once, logs
 * it in on the server and saves its id, token and subject 1 as the app's account; tearDown logs
 * out. Each media URL is given a length with ShadowMediaPlayer.addMediaInfo before it is played.
 * Playback time moves only while idle advances the main looper.
 */
package com.belrefen.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.course.subscribe.CourseCenterFragment;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.media.MediaManager;
import com.belrefen.media.player.PlayerManager;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CourseActivity;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.PickChapterMediaActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.Store;

/** Playing lessons and intro videos from the stand-in, and the course tab's list of a subject. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTests {

	private static final String PHONE = "13900001011";
	private Application app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		// The store may already hold this phone from an earlier test, so it is registered only
		// when missing.
		if (Backend.server.store.byPhone(PHONE) == null) {
			Backend.server.store.register(PHONE, "654321", "播放学员");
		}
		Store.User user = Backend.server.store.login(PHONE, "654321");
		AccountManager account = new AccountManager();
		account.setUserId("" + user.id);
		account.setToken(user.sessionId);
		account.setSubjectId("1");
		// Saved through the singleton, so requests made by the activities carry this user's id and
		// token.
		AccountManager.getInstance().save(app, account);
	}

	@After
	public void tearDown() {
		AccountManager.getInstance().logout(app);
	}

	private static void idle(int millis) {
		// Runs tasks and delayed messages that fall due within the given span of the main looper's
		// clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** the stand-in's answer to a GET of the URL */
	private static int status(String url) throws Exception {
		// A plain HTTP GET checks that the server really serves a URL the app was given;
		// disconnect runs even if reading the code throws.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}

	@Test
	public void onlineLessonResumesWhereItWasLeft() throws Exception {
		// Key 275 shows the catalog of the course set in DownloadStore, here course 102.
		DownloadStore.getInstance().setCourse(new CourseSummary(new JSONObject("{\"courseId\":102}")));
		CourseActivity catalog = Robolectric.buildActivity(CourseActivity.class, new Intent().putExtra("KEY", (short) 275)).setup().get();
		Backend.settle();
		// The first lesson's play URL ends in its video id; the number 102111 is also the key of
		// its saved progress.
		String url = Backend.server.baseUrl() + "Video/play/v102111";
		// 600000 ms makes this lesson ten minutes long for the shadow player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
		View lesson = ((ExpandableListView) catalog.findViewById(R.id.gen_empty_data_container)).getExpandableListAdapter()
				.getChildView(0, 0, false, null, null);
		lesson.findViewById(R.id.ke_play_video).performClick();
		// The tap loads the lesson into MediaManager and starts the player; Robolectric doesn't
		// launch it, so the intent is taken and the player built by hand.
		Intent play = shadowOf(catalog).getNextStartedActivity();
		assertEquals(url, MediaManager.getInstance().items.get(0).url);
		assertEquals(200, status(url));

		KeFullScreenMediaActivity player = Robolectric.buildActivity(KeFullScreenMediaActivity.class, play).setup().get();
		// The first second lets the delayed start run; the next seven play the lesson.
		idle(1000);
		idle(7000);
		player.findViewById(R.id.img_title_back).performClick();
		assertTrue(player.isFinishing());
		// Back saves the position in milliseconds under the video id; after about seven seconds of
		// play it is at least 6000.
		int kept = GreenDaoUtils.getVideoProgressDao(app).load(102111L).getProgress();
		assertTrue(kept >= 6000);

		// A second player from the same intent resumes there: with kept at 7000 the current time
		// begins 00:07. Building the text with one leading zero holds for kept under 10000.
		KeFullScreenMediaActivity again = Robolectric.buildActivity(KeFullScreenMediaActivity.class, play).setup().get();
		idle(1000);
		idle(500);
		assertEquals("00:0" + (kept / 1000), text(again, com.belrefen.media.R.id.tv_curr_time).substring(0, 5));
	}

	@Test
	public void leavingThePlayerBeforeItsDelayedStartPlaysNothing() throws Exception {
		DownloadStore.getInstance().setCourse(new CourseSummary(new JSONObject("{\"courseId\":102}")));
		CourseActivity catalog = Robolectric.buildActivity(CourseActivity.class, new Intent().putExtra("KEY", (short) 275)).setup().get();
		Backend.settle();
		View lesson = ((ExpandableListView) catalog.findViewById(R.id.gen_empty_data_container)).getExpandableListAdapter()
				.getChildView(0, 0, false, null, null);
		lesson.findViewById(R.id.ke_play_video).performClick();
		ActivityController<KeFullScreenMediaActivity> player = Robolectric.buildActivity(KeFullScreenMediaActivity.class,
				shadowOf(catalog).getNextStartedActivity()).setup();
		// Back is tapped 100 ms after opening, before the delayed start, and the activity is torn
		// down; the looper then runs a full second.
		idle(100);
		player.get().findViewById(R.id.img_title_back).performClick();
		player.pause().stop().destroy();
		idle(1000);
		// The postponed start must not have made the player ready.
		assertFalse(PlayerManager.getInstance().isReady());
	}

	@Test
	public void chapterPracticePlaysTheCourseIntroFromTheStandIn() throws Exception {
		// The intro video behind the first home entry, 42 seconds long for the shadow player.
		String url = Backend.server.baseUrl() + "Video/play/tk_intro1";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(42000, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		((GridView) main.findViewById(com.ixberix.tiku.zcsws.R.id.home_entrance_grid)).performItemClick(null, 0, 0);
		// The home grid's first entry starts PickChapterMediaActivity, built here from the started
		// intent; settling loads the intro into MediaManager.
		PickChapterMediaActivity pick = Robolectric.buildActivity(PickChapterMediaActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Backend.settle();
		assertEquals(url, MediaManager.getInstance().items.get(0).url);
		assertEquals(200, status(url));
		pick.findViewById(com.belrefen.media.R.id.iv_play).performClick();
		// Half a second after the play tap, the 42000 ms length shows as 00:42 and the banner
		// image is gone.
		idle(500);
		assertEquals("00:42", text(pick, com.belrefen.media.R.id.tv_total_time));
		assertEquals(View.GONE, pick.findViewById(com.belrefen.media.R.id.iv_banner).getVisibility());
	}

	/**
	 * Clicks the second child of the category bar and returns the CourseCenterFragment among the
	 * support fragments, or null if none is there; a later call clicks again and returns the
	 * fragment it finds then.
	 */
	private static CourseCenterFragment courseTab(MainActivity main) {
		((ViewGroup) main.findViewById(com.ixberix.tiku.zcsws.R.id.gp_category)).getChildAt(1).performClick();
		Backend.settle();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof CourseCenterFragment) {
				return (CourseCenterFragment) fragment;
			}
		}
		return null;
	}

	@Test
	public void courseTabListsTheCoursesOfASubjectRefreshesAndShowsEmpty() throws Exception {
		// Project 2 is put in preferences and updateUserInfo runs before MainActivity is built, so
		// the tab lists that project's subjects.
		UserPreferences.getPrefs(app).edit().putString("project_id", "2").apply();
		AccountManager.getInstance().updateUserInfo(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		View page = courseTab(main).getView();
		TabLayout tabs = (TabLayout) page.findViewById(com.ixberix.tiku.zcsws.R.id.kc_tab_layout);
		ListView list = (ListView) page.findViewById(com.belrefen.media.R.id.gen_empty_data_container);
		// Four subject tabs; the third holds one course, so with the header row the adapter counts
		// two.
		assertEquals(4, tabs.getTabCount());
		tabs.getTabAt(2).select();
		// the header row and 经济法 精讲班
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("经济法 精讲班", ((CourseSummary) list.getAdapter().getItem(1)).getCourseName());

		((SwipeRefreshLayout.OnRefreshListener) courseTab(main)).onRefresh(null, 1);
		// A pull refresh of page 1 is replayed through the fragment's listener; after the answer
		// the same two rows remain.
		Backend.settle();
		assertEquals(2, list.getAdapter().getCount());

		// The fourth subject has no course: only the header row is left and the empty layout
		// shows.
		tabs.getTabAt(3).select();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, page.findViewById(com.belrefen.media.R.id.gen_empty_layout).getVisibility());
	}

	@Test
	public void courseTabOfAProjectWithoutSubjectsListsAllCoursesOnRefresh() throws Exception {
		UserPreferences.getPrefs(app).edit().putString("project_id", "2").apply();
		AccountManager.getInstance().updateUserInfo(app);
		// The shared seed's second project loses its subjects in place, so the server answers from
		// the changed JSON; finally restores the array for later tests.
		JSONObject project = Backend.server.store.seed("courses").getJSONArray("projects").getJSONObject(1);
		JSONArray subjects = project.getJSONArray("subjects");
		project.put("subjects", new JSONArray());
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Backend.settle();
			CourseCenterFragment tab = courseTab(main);
			// Without subject tabs, a refresh of page 1 lists every course of the project.
			tab.onRefresh(null, 1);
			Backend.settle();
			ListView list = (ListView) tab.getView().findViewById(com.belrefen.media.R.id.gen_empty_data_container);
			// the header row and both courses of the project
			assertEquals(3, list.getAdapter().getCount());
		} finally {
			project.put("subjects", subjects);
		}
	}
}

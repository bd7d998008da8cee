/*
 * Drives CourseActivity, opened with the short KEY 275, against the stub server started by
 * Backend. setUp logs in phone 13800000000 directly in the server's store and copies the session
 * into the AccountManager singleton. It puts course 102 in DownloadStore, builds the activity,
 * then settles so the catalog reply is applied before the ExpandableListView's adapter is read.
 * Each test then taps views of rows built by that adapter: row (0, 0) is a free lesson and row (0,
 * 1) a locked one. It checks the started intent, MediaManager's items, toasts or the download
 * record. tearDown clears the token so the next test starts logged out.
 */
package com.ixberix.tiku.zcsws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.media.MediaManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.Store;

/** The catalog of a course (CourseActivity key 275) with play and download taps. */
@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

	/**
	 * Built fresh in setUp for every test; the tests read its list through the adapter rather than
	 * through laid-out rows.
	 */
	private CourseActivity activity;
	private ExpandableListAdapter adapter;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// Logs in through the store instead of the login page, so the token set next is a session
		// the store itself issued.
		Store.User user = Backend.server.store.login("13800000000", "123456");
		AccountManager.getInstance().setUserId("" + user.id);
		AccountManager.getInstance().setToken(user.sessionId);
		// Set before the activity is built, so the catalog and the download records checked below
		// belong to course 102.
		DownloadStore.getInstance().setCourse(new CourseSummary(new JSONObject("{\"courseId\":102}")));
		Intent intent = new Intent().putExtra("KEY", (short) 275);
		activity = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
		// The catalog reply comes back on a request thread and is posted to the main looper;
		// settle waits for both, so the adapter is filled before it is read.
		Backend.settle();
		adapter = ((ExpandableListView) activity.findViewById(R.id.gen_empty_data_container)).getExpandableListAdapter();
	}

	@After
	public void tearDown() {
		AccountManager.getInstance().setToken(null);
	}

	/** the row of a lesson, as the list makes it */
	private View lesson(int chapter, int index) {
		// A null convertView makes the adapter inflate a new row on each call, so the tests call
		// lesson() again after every change instead of keeping an older row.
		return adapter.getChildView(chapter, index, false, null, null);
	}

	@Test
	public void showsTheChaptersAndLessonsFromTheServer() {
		assertEquals("税法一 冲刺班", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		assertEquals(1, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		View row = lesson(0, 1);
		assertEquals("消费税高频考点", ((TextView) row.findViewById(R.id.ke_tv_name)).getText().toString());
	}

	@Test
	public void playingAFreeLessonPlaysTheOpenLessonsOnline() {
		lesson(0, 0).findViewById(R.id.ke_play_video).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(KeFullScreenMediaActivity.class.getName(), next.getComponent().getClassName());
		// only the free lesson
		assertEquals(1, MediaManager.getInstance().items.size());
		// The URL is the server's base URL plus the play path of the lesson's video id, so it
		// follows whatever free port Backend got.
		assertEquals(Backend.server.baseUrl() + "Video/play/v102111", MediaManager.getInstance().items.get(0).url);
		// Starting the player and settling lets any requests it sends finish inside this test
		// rather than run on into the next one.
		Robolectric.buildActivity(KeFullScreenMediaActivity.class, next).setup();
		Backend.settle();
	}

	@Test
	public void lockedLessonsNeitherPlayNorDownload() {
		lesson(0, 1).findViewById(R.id.ke_play_video).performClick();
		assertEquals(activity.getString(R.string.ke_not_yet_open), ShadowToast.getTextOfLatestToast());
		lesson(0, 1).findViewById(R.id.ke_iv_status).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// Without a record for the locked lesson's video id, the tap on its status icon did not
		// queue a download.
		assertEquals(null, GreenDaoUtils.queryDownloadByVid(activity, "v102112_v102112", 102112));
	}

	@Test
	public void downloadingAFreeLessonSavesItsFile() throws Exception {
		lesson(0, 0).findViewById(R.id.ke_iv_status).performClick();
		// Settle returns once no BaseTask- thread is alive, and a download can start further
		// requests after the first ones end, so several rounds are run.
		for (int i = 0; i < 5; i++) {
			Backend.settle();
		}
		GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(activity, "v102111_v102111", 102111);
		// The saved file must hold all 65536 bytes the server sends for this video, not a partial
		// file.
		assertEquals(65536, new File(info.getFileSavePath()).length());
		assertEquals(activity.getString(R.string.video_download_success),
				((TextView) lesson(0, 0).findViewById(R.id.ke_tv_download_status)).getText().toString());
		lesson(0, 0).findViewById(R.id.ke_iv_status).performClick();
		// A second tap on a finished download only shows this toast and starts nothing.
		assertEquals(activity.getString(R.string.ke_download_finish), ShadowToast.getTextOfLatestToast());
		// the row recycled for the locked lesson, which has no download, shows no status
		View row = lesson(0, 0);
		// Passing the old row as convertView makes the adapter rebind it instead of inflating a
		// new one, which is how a scrolled list reuses rows.
		adapter.getChildView(0, 1, true, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.ke_tv_download_status)).getText().toString());
	}

	@Test
	public void loggedOutTapsAskToLogIn() {
		// Only the app side is logged out here; the catalog was already loaded while logged in.
		AccountManager.getInstance().setToken(null);
		lesson(0, 0).findViewById(R.id.ke_play_video).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getShortExtra("KEY", (short) 0) == 1);
	}
}

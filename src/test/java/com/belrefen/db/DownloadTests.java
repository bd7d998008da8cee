/*
 * Drives lesson downloads against the Backend server from the catalog and the full-screen player.
 * It then checks database rows, encrypted files and keys, the downloads pages, playback from a
 * local file, the storage text and two hand-built list widgets. setUp gives a fixed phone user one
 * unexpired order and clears the server's download log for that user. It then deletes local
 * downloads left by earlier tests and empties the user download and past course tables before
 * saving the account. Tasks that task() puts in DownloadManager's map are noted so tearDown can
 * take them out.
 */
package com.belrefen.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.course.CourseDownloadActivity;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.R;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.adapter.MyDownAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.view.DownLoadListView;
import com.belrefen.db.view.KeLoadingItemLastChildView;
import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.media.PlayerCore;
import com.belrefen.zhibo.model.LiveInfo;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CourseActivity;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Store;

/**
 * Downloads of lessons (catalog and player), the downloads pages of the mine tab (CourseDownloadActivity
 * keys 8 and 9) and past courses, for a user of its own who bought 税法一 精讲班, and for the demo
 * user, whose 税法二 精讲班 has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTests {

	private static final String PHONE = "13900001010";
	private Application app;
	/**
	 * The server-side user of this test; tests read its state map, such as the down_log the app
	 * syncs.
	 */
	private Store.User user;
	/**
	 * Names of download tasks put into DownloadManager's map by task(); tearDown removes just
	 * these keys.
	 */
	private final List<String> tasks = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		// Registered only if the store doesn't hold the phone yet, since login needs an existing
		// user.
		if (Backend.server.store.byPhone(PHONE) == null) {
			Backend.server.store.register(PHONE, "654321", "下载学员");
		}
		user = Backend.server.store.login(PHONE, "654321");
		List<JSONObject> orders = new ArrayList<JSONObject>();
		// The single order the user holds, with an expiry far ahead.
		orders.add(new JSONObject().put("orderid", "K1").put("courseName", "税法一 精讲班").put("orderstatus", 2)
				.put("expireTime", "2099-01-01 00:00"));
		user.state.put("ke_orders", orders);
		// With down_log gone, the player test sees only its own sync and the free-trial test can
		// check that none happens.
		user.state.remove("down_log");
		// earlier downloads of this JVM go, as the downloads page deletes them
		for (GDownloadInfo d : GreenDaoUtils.getDownloadDao(app).loadAll()) {
			new CourseDownloadCtrl(app, null).deleteClassHour(d.getId(), DownloadManager.getInstance(app), app, d.getVid());
		}
		GreenDaoUtils.getUserDownloadDao(app).deleteAll();
		GreenDaoUtils.getPastCourseDao(app).deleteAll();
		AccountManager account = new AccountManager();
		account.setUserId("" + user.id);
		account.setToken(user.sessionId);
		// Saved through the singleton, so later requests carry this user's id and token.
		AccountManager.getInstance().save(app, account);
	}

	@After
	public void tearDown() {
		AccountManager.getInstance().logout(app);
		// Only the names noted in tasks are removed; entries made by the app's own downloads stay
		// in the map.
		DownloadManager.getInstance(app).getDownloadInfoMap().keySet().removeAll(tasks);
	}

	private CourseActivity catalog(long courseId) throws Exception {
		// Key 275 opens the catalog of the course set in DownloadStore; settling lets its lesson
		// list arrive before rows are read.
		DownloadStore.getInstance().setCourse(new CourseSummary(new JSONObject().put("courseId", courseId)));
		CourseActivity a = Robolectric.buildActivity(CourseActivity.class, new Intent().putExtra("KEY", (short) 275)).setup().get();
		Backend.settle();
		return a;
	}

	private static View lesson(Activity a, int chapter, int index) {
		// Each call asks the adapter for the row with no view to reuse, so it reflects the state
		// at that moment; the first chapter is group 0.
		return ((ExpandableListView) a.findViewById(R.id.gen_empty_data_container)).getExpandableListAdapter()
				.getChildView(chapter, index, false, null, null);
	}

	private static void settleDownloads() {
		// One settle may leave work posted for the next, so four rounds are run to let a download
		// finish.
		for (int i = 0; i < 4; i++) {
			Backend.settle();
		}
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup takes the activity through its start, and the settle lets its first requests
		// answer.
		T a = Robolectric.buildActivity(c, i).setup().get();
		Backend.settle();
		return a;
	}

	private static CourseDownloadActivity downloads(short key) {
		return open(CourseDownloadActivity.class, new Intent().putExtra("KEY", key));
	}

	/** the rows of lessons on screen */
	private static List<KeLoadingItemLastChildView> rows(View v, List<KeLoadingItemLastChildView> out) {
		// Depth-first walk of the view tree that keeps only lesson rows currently shown, in tree
		// order, so get(0) is the topmost such row.
		if (v instanceof KeLoadingItemLastChildView && v.isShown()) {
			out.add((KeLoadingItemLastChildView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				rows(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	private static List<KeLoadingItemLastChildView> rows(Activity a) {
		return rows(a.getWindow().getDecorView(), new ArrayList<KeLoadingItemLastChildView>());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** a download task of the manager in the given state, under the given name */
	private DownloadInfo task(String name, HttpHandler.State s) throws Exception {
		DownloadInfo info = new DownloadInfo();
		// fileName and state are written by reflection; the null in the state pair marks where the
		// given state goes instead of a string.
		for (String[] f : new String[][] {{"fileName", name}, {"state", null}}) {
			java.lang.reflect.Field field = DownloadInfo.class.getDeclaredField(f[0]);
			field.setAccessible(true);
			field.set(info, f[1] == null ? s : f[1]);
		}
		// The map is keyed by name, the same way the catalog's tasks are looked up, e.g.
		// v101122_v101122.
		DownloadManager.getInstance(app).getDownloadInfoMap().put(name, info);
		tasks.add(name);
		return info;
	}

	/** the key text that SewiseKeyRequest stored, Base64 */
	private static String key(GDownloadInfo d) {
		// The decoded text is the video id, a bar and 32 characters, as the first test asserts.
		return new String(Base64.decode(d.getKey(), Base64.DEFAULT));
	}

	/** the file's bytes decrypted with the lesson's key, as its 32 characters split in two */
	private static byte[] decrypt(byte[] file, String key) throws Exception {
		// Only the text after the first bar is used: its first 16 characters give the AES key
		// bytes and the next 16 the CBC IV, both as UTF-8.
		String k = key.substring(key.indexOf('|') + 1);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.substring(0, 16).getBytes("UTF-8"), "AES"),
				new IvParameterSpec(k.substring(16, 32).getBytes("UTF-8")));
		return c.doFinal(file);
	}

	@Test
	public void encryptedLessonFromTheCatalogArrivesWithItsKey() throws Exception {
		CourseActivity a = catalog(101);
		// Tapping the status icon of the second lesson in the first chapter starts its download.
		lesson(a, 0, 1).findViewById(R.id.ke_iv_status).performClick();
		settleDownloads();
		// The row is found by file name (the vid, an underscore, the vid again) and by lesson id.
		GDownloadInfo d = GreenDaoUtils.queryDownloadByVid(a, "v101112_v101112", 101112);
		assertEquals("v101112", key(d).split("\\|")[0]);
		assertEquals(32, key(d).split("\\|")[1].length());
		byte[] plain = decrypt(Files.readAllBytes(new File(d.getFileSavePath()).toPath()), key(d));
		assertEquals(65536, plain.length);
		// The plain text is 65536 bytes and holds the MP4 box type ftypisom at offset 4, so the
		// key stored with the row decrypts the file.
		assertEquals("ftypisom", new String(plain, 4, 8, "ISO-8859-1"));
		// A freshly built row shows the download success text.
		assertEquals(a.getString(R.string.video_download_success), text(lesson(a, 0, 1), R.id.ke_tv_download_status));
	}

	@Test
	public void lessonAddedFromThePlayerSyncsTheLogAndGetsItsKey() throws Exception {
		CourseActivity a = catalog(101);
		// Play first, then add the playing lesson from the player's download button; the toast is
		// the add-ready text.
		lesson(a, 0, 1).findViewById(R.id.ke_play_video).performClick();
		KeFullScreenMediaActivity player = open(KeFullScreenMediaActivity.class, shadowOf(a).getNextStartedActivity());
		player.findViewById(com.belrefen.media.R.id.img_download).performClick();
		assertEquals(a.getString(R.string.video_add_ready), ShadowToast.getTextOfLatestToast());
		settleDownloads();
		@SuppressWarnings("unchecked")
		List<JSONObject> log = (List<JSONObject>) user.state.get("down_log");
		assertEquals("101112", log.get(0).getString("live_id"));
		GDownloadInfo d = GreenDaoUtils.queryDownloadByVid(a, "v101112_v101112", 101112);
		assertEquals(HttpHandler.State.SUCCESS.value(), d.getState());
		assertEquals(65536, decrypt(Files.readAllBytes(new File(d.getFileSavePath()).toPath()), key(d)).length);
		// A second tap on the finished lesson shows the is-done text instead.
		player.findViewById(com.belrefen.media.R.id.img_download).performClick();
		assertEquals(a.getString(R.string.video_is_done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void freeTrialLessonIsNotAddedFromThePlayer() throws Exception {
		CourseActivity a = catalog(102);
		// The first lesson of course 102 makes the player's button show video_listen_dont_down,
		// and no down_log is written.
		lesson(a, 0, 0).findViewById(R.id.ke_play_video).performClick();
		KeFullScreenMediaActivity player = open(KeFullScreenMediaActivity.class, shadowOf(a).getNextStartedActivity());
		player.findViewById(com.belrefen.media.R.id.img_download).performClick();
		assertEquals(a.getString(R.string.video_listen_dont_down), ShadowToast.getTextOfLatestToast());
		assertNull(user.state.get("down_log"));
	}

	@Test
	public void downloadingListPausesResumesFromWhereItStoppedAndDeletes() throws Exception {
		CourseActivity a = catalog(101);
		lesson(a, 1, 1).findViewById(R.id.ke_iv_status).performClick();
		settleDownloads();
		// the download stopped half way: half its bytes on disk (blanked, so that a whole new
		// download would show), its task still running
		GDownloadInfo d = GreenDaoUtils.queryDownloadByVid(a, "v101122_v101122", 101122);
		File file = new File(d.getFileSavePath());
		byte[] whole = Files.readAllBytes(file.toPath());
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(0);
		raf.write(new byte[32768]);
		raf.close();
		DownloadInfo task = DownloadManager.getInstance(app).getDownloadInfoMap().get("v101122_v101122");
		java.lang.reflect.Field state = DownloadInfo.class.getDeclaredField("state");
		state.setAccessible(true);
		state.set(task, HttpHandler.State.LOADING);
		// The database row is set to LOADING as well, so the downloads page sees a running
		// download in both places.
		d.setState(HttpHandler.State.LOADING.value());
		GreenDaoUtils.getDownloadDao(app).update(d);

		// Reached through the home screen: the fourth category is tapped, then the
		// tv_slide_my_download entry.
		MainActivity main = open(MainActivity.class, new Intent());
		((ViewGroup) main.findViewById(com.ixberix.tiku.zcsws.R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		main.findViewById(com.ixberix.tiku.zcsws.R.id.tv_slide_my_download).performClick();
		CourseDownloadActivity page = open(CourseDownloadActivity.class, shadowOf(main).getNextStartedActivity());
		// With a running download the page opens on its downloading tab, with the lesson first.
		assertTrue(((android.widget.RadioButton) page.findViewById(R.id.rb_downloading)).isChecked());
		KeLoadingItemLastChildView row = rows(page).get(0);
		assertEquals("2.2 一般计税方法", text(row, R.id.ke_tv_title));
		assertEquals(page.getString(R.string.video_download_doing), text(row, R.id.ke_tv_download_status));

		// The first tap on the status icon pauses the task, the second resumes it.
		row.findViewById(R.id.ke_iv_status).performClick();
		assertEquals(page.getString(R.string.video_download_stop), text(row, R.id.ke_tv_download_status));
		row.findViewById(R.id.ke_iv_status).performClick();
		settleDownloads();
		byte[] now = Files.readAllBytes(file.toPath());
		assertEquals(65536, now.length);
		// The resume asks only for what is missing: the first 32768 bytes stay zero and the rest
		// match the whole file's second half, whereas a new download from zero would have
		// overwritten the zeros.
		assertArrayEquals(new byte[32768], java.util.Arrays.copyOf(now, 32768));
		assertArrayEquals(java.util.Arrays.copyOfRange(whole, 32768, 65536), java.util.Arrays.copyOfRange(now, 32768, 65536));
		assertEquals(HttpHandler.State.SUCCESS.value(), GreenDaoUtils.queryDownloadByVid(a, "v101122_v101122", 101122).getState());
	}

	@Test
	public void deletingFromTheDownloadingListRemovesFileAndRow() throws Exception {
		CourseActivity a = catalog(101);
		lesson(a, 1, 1).findViewById(R.id.ke_iv_status).performClick();
		settleDownloads();
		GDownloadInfo d = GreenDaoUtils.queryDownloadByVid(a, "v101122_v101122", 101122);
		DownloadInfo task = DownloadManager.getInstance(app).getDownloadInfoMap().get("v101122_v101122");
		// The task is stopped and marked CANCELLED both in the manager and in the database.
		DownloadManager.getInstance(app).stopDownload(task);
		java.lang.reflect.Field state = DownloadInfo.class.getDeclaredField("state");
		state.setAccessible(true);
		state.set(task, HttpHandler.State.CANCELLED);
		d.setState(HttpHandler.State.CANCELLED.value());
		GreenDaoUtils.getDownloadDao(app).update(d);

		CourseDownloadActivity page = downloads((short) 8);
		// The top-right button turns on selection, the row's checkbox picks it and the delete
		// button removes it.
		page.findViewById(R.id.gen_btn_topright).performClick();
		rows(page).get(0).findViewById(R.id.ke_cb_check).performClick();
		page.findViewById(R.id.btn_deleted).performClick();
		Backend.settle();
		assertEquals(page.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// The file, the database row and the on-screen row are all gone after the delete.
		assertFalse(new File(d.getFileSavePath()).exists());
		assertNull(GreenDaoUtils.queryDownloadByVid(a, "v101122_v101122", 101122));
		assertEquals(0, rows(page).size());
	}

	@Test
	public void downloadedEncryptedLessonPlaysFromItsFileWithItsKey() throws Exception {
		CourseActivity a = catalog(101);
		lesson(a, 0, 1).findViewById(R.id.ke_iv_status).performClick();
		settleDownloads();
		GDownloadInfo d = GreenDaoUtils.queryDownloadByVid(a, "v101112_v101112", 101112);

		CourseDownloadActivity page = downloads((short) 8);
		// With a finished download, key 8 opens on the downloaded tab, showing one course tile.
		assertTrue(((android.widget.RadioButton) page.findViewById(R.id.rb_downloaded)).isChecked());
		GridView grid = (GridView) page.findViewById(R.id.gen_empty_data_container);
		assertEquals(1, grid.getAdapter().getCount());
		// The tile's subject image opens a second downloads page with the course's lessons.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ke_iv_subject).performClick();
		CourseDownloadActivity details = open(CourseDownloadActivity.class, shadowOf(page).getNextStartedActivity());
		KeLoadingItemLastChildView row = rows(details).get(0);
		assertEquals("1.2 税收法律关系", text(row, R.id.ke_tv_title));
		// Choosing the lesson sets MediaManager's current item to the local file path, flagged
		// encrypted, and starts the full-screen player.
		row.findViewById(R.id.ke_ll_child_choose).performClick();
		Intent i = shadowOf(details).getNextStartedActivity();
		assertEquals(KeFullScreenMediaActivity.class.getName(), i.getComponent().getClassName());
		MediaItem item = MediaManager.getInstance().items.get(MediaManager.getInstance().getIndex());
		assertEquals(d.getFileSavePath(), item.url);
		assertTrue(item.isEncrypted());

		open(KeFullScreenMediaActivity.class, i);
		// the player starts 768 ms after it opens
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Once started, PlayerCore holds the vid as secret and the key's 32-character part as
		// token, the two pieces the stored key was split into.
		assertEquals("v101112", PlayerCore.getInstance().secret);
		assertEquals(key(d).split("\\|")[1], PlayerCore.getInstance().token);
	}

	@Test
	public void storageBarShowsTheDownloadFolderSpace() throws Exception {
		String folder = SdCard.listAvaliableStorage(app).get(0).path;
		// ShadowStatFs takes total, free and available block counts with 4096-byte blocks: 7864320
		// blocks are 30 GiB and 2621440 are 10 GiB, hence 30.00 and 10.00 in the text.
		ShadowStatFs.registerStats(folder, 7864320, 2621440, 2621440);
		CourseDownloadActivity page = downloads((short) 8);
		assertEquals("30.00 G 剩余10.00G", text(page.getWindow().getDecorView(), R.id.tv_total_capacity));
	}

	@Test
	public void expiredCourseIsRefused() throws Exception {
		// The account becomes the demo phone's; the first lesson of its course 201 is tapped for
		// download.
		Backend.logIn("13800000000");
		CourseActivity a = catalog(201);
		lesson(a, 0, 0).findViewById(R.id.ke_iv_status).performClick();
		settleDownloads();

		CourseDownloadActivity page = downloads((short) 8);
		// Loading the page fills projectSubjectMap with course 201.
		assertTrue(AccountManager.getInstance().projectSubjectMap.containsKey(201L));
		GridView grid = (GridView) page.findViewById(R.id.gen_empty_data_container);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ke_iv_subject).performClick();
		CourseDownloadActivity details = open(CourseDownloadActivity.class, shadowOf(page).getNextStartedActivity());
		rows(details).get(0).findViewById(R.id.ke_ll_child_choose).performClick();
		assertEquals(page.getString(R.string.ke_ask_serv), ShadowToast.getTextOfLatestToast());
		// Choosing the lesson shows the ke_ask_serv text and starts no player.
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void storageBarsReadInACommaLocale() throws Exception {
		CourseActivity a = catalog(101);
		lesson(a, 0, 1).findViewById(R.id.ke_iv_status).performClick();
		settleDownloads();
		ShadowStatFs.registerStats(SdCard.listAvaliableStorage(app).get(0).path, 7864320, 2621440, 2621440);
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma; the old default comes back in finally,
		// as every later test shares it.
		Locale.setDefault(Locale.GERMANY);
		try {
			CourseDownloadActivity page = downloads((short) 8);
			assertEquals("30,00 G 剩余10,00G", text(page.getWindow().getDecorView(), R.id.tv_total_capacity));
			GridView grid = (GridView) page.findViewById(R.id.gen_empty_data_container);
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.ke_iv_subject).performClick();
			CourseDownloadActivity details = open(CourseDownloadActivity.class, shadowOf(page).getNextStartedActivity());
			// The details page formats its storage text the same way.
			assertEquals("30,00 G 剩余10,00G", text(details.getWindow().getDecorView(), R.id.tv_total_capacity));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void oldDownloadListBindsWithoutRedrawingAndDropsAnotherRowsTask() throws Exception {
		// A LOADING task named t_loading, which the first lesson row below names as its fileName.
		task("t_loading", HttpHandler.State.LOADING);
		MyDownAdapter adapter = new MyDownAdapter(app, null, null);
		DownloadItem loading = new DownloadItem("1.1", 3, DownloadItem.TYPE_CLASSHOUR);
		loading.fileName = "t_loading";
		DownloadItem done = new DownloadItem("1.2", 3, DownloadItem.TYPE_CLASSHOUR);
		done.isFinish = true;
		// A course header row (TYPE_KE), then two lesson rows, one tied to the running task and
		// one finished.
		adapter.addData(Arrays.asList(new DownloadItem("税法一", 0, DownloadItem.TYPE_KE), loading, done));
		// Counts data-set change notices; binding the header and the running lesson must raise
		// none.
		final int[] redraws = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		FrameLayout parent = new FrameLayout(app);
		adapter.getView(0, null, parent);
		View row = adapter.getView(1, null, parent);
		assertEquals(0, redraws[0]);
		// the row is recycled for a finished lesson; the running task's next progress reaches its holder
		adapter.getView(2, row, parent);
		((MyDownAdapter.ViewHolder) row.getTag()).refresh();
		// The holder now serves the finished lesson, so even a progress refresh leaves its
		// progress bar hidden.
		assertEquals(View.GONE, row.findViewById(R.id.progress_down).getVisibility());
	}

	@Test
	public void oldDownloadListSelectsAllLiveLessonsAndTapsTheTappedRow() throws Exception {
		// A live course whose two lessons each have a WAITING task under their live id.
		MyCourse course = MyCourse.fromLiveCourse(new LiveInfo(new JSONObject().put("liveId", 7001).put("title", "直播课")));
		course.liveCourses = Arrays.asList(new LiveInfo(new JSONObject().put("liveId", 7002).put("title", "第一讲")),
				new LiveInfo(new JSONObject().put("liveId", 7003).put("title", "第二讲")));
		DownloadInfo first = task("7002", HttpHandler.State.WAITING);
		task("7003", HttpHandler.State.WAITING);
		DownLoadListView list = new DownLoadListView(app, Robolectric.buildAttributeSet().build());
		// In choose mode every live lesson is selected; in the data list, index 0 is the course
		// and 1 and 2 its lessons.
		list.initData(Arrays.asList(course), new CourseDownloadCtrl(app, null), false);
		list.setClassHourChoose(true);
		assertTrue(list.getDataList().get(1).isSelecte && list.getDataList().get(2).isSelecte);
		// scrolled so that the first lesson is the first row on screen; the second is tapped
		list.setSelection(1);
		// Measuring and laying out at 480 by 308 gives the list child views; after
		// setSelection(1), child 0 shows data position 1 and child 1 position 2.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(308, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 308);
		list.performItemClick(list.getChildAt(1), 2, 0);
		// After the click on the second lesson, the first row's download button still carries the
		// first lesson's task as its tag.
		assertEquals(first, list.getChildAt(0).findViewById(R.id.btn_download).getTag());
	}
}

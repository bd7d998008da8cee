/*
 * Tests the home tab of MainActivity end to end against the stub server. Each test starts the
 * activity, waits with Backend.settle for the home requests, then taps cards, grid items, ads and
 * shortcuts. It checks the intents started, the shared singletons (AppState, DownloadStore,
 * HomeDataHolder, LiveManager, AccountManager) and the server's per-user state. The server and its
 * store outlive a single test, so tests that change seed data or routes put them back, in a
 * finally block or right after use. setUp keeps InterstitialHolder.popupData and logs out with
 * subject 1; tearDown restores the pop-up data and logs out again. NATIVE graphics mode lets
 * middleColour draw real bitmaps.
 */
package com.ixberix.tiku.zcsws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.AdPopupData;
import com.belrefen.index.page.InterstitialHolder;
import com.belrefen.tiku.data.AppState;
import com.belrefen.zhibo.adapter.LiveManager;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HomeEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/** The home tab's jobs, from MainActivity's home tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {

	private MainActivity activity;
	/**
	 * Kept in setUp and put back in tearDown, because the pop-up test clears this static field and
	 * later tests would otherwise see a different pop-up state.
	 */
	private AdPopupData heldPopup;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		heldPopup = InterstitialHolder.popupData;
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
		AccountManager.getInstance().setSubjectId("1");
	}

	@After
	public void tearDown() {
		InterstitialHolder.popupData = heldPopup;
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
	}

	/** MainActivity on its home tab; the pages its start opened (the pop-up ad) are put aside. */
	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		// Dropping the intents queued by the start means next() returns only pages opened by the
		// test's own taps.
		shadowOf(activity).clearNextStartedActivities();
	}

	private void tap(View v) {
		v.performClick();
		// Every tap settles, so the requests it sends and their posted replies are done before the
		// caller checks anything.
		Backend.settle();
	}

	private void tap(int id) {
		tap(activity.findViewById(id));
	}

	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The next page started for class c, passing over the others; null when none. */
	private Intent opened(Activity from, Class<?> c) {
		// Each call takes intents off the activity's queue, so the ones passed over are gone for
		// later next() or opened() calls.
		for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				return i;
			}
		}
		return null;
	}

	private static void assertOpens(Intent i, Class<?> c, int key) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		// The default -1 lets a missing KEY extra fail the check instead of passing as 0.
		assertEquals(key, i.getShortExtra("KEY", (short) -1));
	}

	private static void assertPage(Intent i, String path) {
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		// Pages are expected under the server's base URL plus pages/ and the given path.
		assertEquals(Backend.server.baseUrl() + "pages/" + path, i.getStringExtra("url"));
	}

	private static void assertView(Intent i, String link) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(link, i.getDataString());
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The colour at the middle of an image view once Glide has put the stand-in's image in it. */
	private static int middleColour(ImageView v) throws InterruptedException {
		// Polls up to 100 times 50 ms apart, about 5 s, for Glide to set a drawable. The image is
		// fetched off the main thread and its result is posted, so the loop also runs the main
		// looper each time.
		for (int i = 0; i < 100 && v.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A further second of main-looper time lets delayed work queued after the drawable arrives
		// run before the view is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Only the centre pixel is read, so the check does not depend on how the image is scaled
		// at the view's edges.
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	@Test
	public void pullToRefreshShowsTheChangedHomeData() throws Exception {
		start();
		// Changing the seed JSON changes what the next home reply holds; the finally block puts
		// the old title back because later tests read the same seed.
		JSONObject sec = Backend.server.store.seed("home").getJSONObject("subjects").getJSONObject("1");
		String title = sec.getString("kaojing_title");
		sec.put("kaojing_title", "税法一：新版考经");
		try {
			View layout = activity.findViewById(R.id.home_refreshlayout);
			long t = SystemClock.uptimeMillis();
			// A down, a move 490 px downward, another 100 px, then an up form a pull long enough
			// for the refresh layout to start a reload.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
			// Waits for the reload sent by the pull and applies its reply, which must carry the
			// changed title.
			Backend.settle();
			assertEquals("税法一：新版考经", text(activity, R.id.home_tv_kaojing_title));
		} finally {
			sec.put("kaojing_title", title);
		}
	}

	@Test
	public void examPointCardOpensThatPointAndAllOpensTheList() {
		start();
		RecyclerView strip = (RecyclerView) activity.findViewById(R.id.home_rv_examination_list);
		tap(strip.getChildAt(0));
		assertOpens(next(), TikuActivity.class, 181);
		assertEquals("增值税", AppState.getInstance().examItem.getTitle());
		// Position 3 may be off screen; scrolling and idling 100 ms lays its row out so
		// findViewHolderForAdapterPosition finds a holder.
		strip.scrollToPosition(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(strip.findViewHolderForAdapterPosition(3).itemView);
		assertOpens(next(), TikuActivity.class, 182);
		// AppState holds the whole list of four points, not only the tapped one.
		assertEquals(4, AppState.getInstance().examItems.size());
	}

	@Test
	public void examPointPageSharesItsPage() {
		start();
		tap(((RecyclerView) activity.findViewById(R.id.home_rv_examination_list)).getChildAt(0));
		Activity point = Robolectric.buildActivity(TikuActivity.class, next()).setup().get();
		assertEquals("分享", ((TextView) point.findViewById(R.id.gen_btn_topright)).getText().toString());
		tap(point.findViewById(R.id.gen_btn_topright));
		// The share button starts a chooser, and the send intent it wraps is the chooser's
		// EXTRA_INTENT.
		Intent send = shadowOf(point).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(point.getString(R.string.op_share_testing_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the point's title, a space, then its page on the server.
		assertEquals("增值税 " + Backend.server.baseUrl() + "pages/zcsws/kaodian/1/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Logs in on the login page that the intent opens. */
	private static void logInOn(Intent login, String phone) {
		// The phone must already be registered in the store with password secret1, the one typed
		// below.
		assertOpens(login, AccountActivity.class, 1);
		Activity page = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
		((TextView) page.findViewById(R.id.identifyEditText)).setText(phone);
		((TextView) page.findViewById(R.id.passwdEditText)).setText("secret1");
		// The login request runs on a request thread, so the page is settled before the caller
		// checks isLogin.
		page.findViewById(R.id.loginBtn).performClick();
		Backend.settle();
	}

	@Test
	public void entranceGridOpensPracticeAndSmartPracticeAsksForLoginFirst() {
		// Registered but not logged in, so the first tap on grid item 1 opens the login page.
		Backend.server.store.register("13900006003", "secret1", "学员6003");
		start();
		GridView grid = (GridView) activity.findViewById(R.id.home_entrance_grid);
		// Grid clicks go through the item listener with position and id equal. Item 0 opens
		// chapter practice, item 2 opens TikuActivity with KEY 3 and start mode 3.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(PickChapterMediaActivity.class.getName(), next().getComponent().getClassName());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertOpens(next(), TikuActivity.class, 3);
		assertEquals(3, AppState.getInstance().startMode);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		logInOn(next(), "13900006003");
		assertTrue(AccountManager.getInstance().isLogin());
		// The same tap once logged in opens TikuActivity directly, with KEY 161 and start mode 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertOpens(next(), TikuActivity.class, 161);
		assertEquals(1, AppState.getInstance().startMode);
	}

	@Test
	public void adsAndRecommendedCoursesLeadWhereTheirTypeSays() {
		start();
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.home_adview);
		// seen is a bit set: 1 for an ad leading to a web page, 2 for one leading to a course, so
		// 3 at the end proves both kinds occurred whatever their order.
		int seen = 0;
		for (int i = 0; i < ads.getChildCount(); i++) {
			tap(ads.getChildAt(i));
			Intent in = next();
			if (in.getComponent().getClassName().equals(WebViewActivity.class.getName())) {
				assertPage(in, "zcsws/guide/1");
				seen |= 1;
			} else if (in.getComponent().getClassName().equals(CourseDetailsActivity.class.getName())) {
				assertEquals(101, DownloadStore.getInstance().getCourse().getCourseId());
				seen |= 2;
			}
		}
		assertEquals(3, seen);

		RecyclerView recommend = (RecyclerView) activity.findViewById(R.id.home_rv_ke_zhibo_list);
		tap(recommend.getChildAt(0).findViewById(R.id.home_ke_icon));
		assertOpens(next(), CourseActivity.class, 275);
		// Tapping a recommended course puts its summary, subject id 1 here, in DownloadStore
		// before CourseActivity opens.
		assertEquals("1", DownloadStore.getInstance().getCourse().getSubjectId());
		tap(recommend.getChildAt(1).findViewById(R.id.home_ke_icon));
		assertPage(next(), "zcsws/consult");
	}

	@Test
	public void aRecommendedRowReusedFromTheTrailingRowShowsItsCourse() {
		start();
		RecyclerView recommend = (RecyclerView) activity.findViewById(R.id.home_rv_ke_zhibo_list);
		RecyclerView.Adapter adapter = recommend.getAdapter();
		// Binding the trailing position and then position 0 into one holder copies what recycling
		// does. Binding a course must show item_live_course_rl again, even if the trailing row's
		// binding changed it.
		RecyclerView.ViewHolder row = adapter.createViewHolder(recommend, 0);
		adapter.bindViewHolder(row, adapter.getItemCount() - 1);
		adapter.bindViewHolder(row, 0);
		assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_live_course_rl).getVisibility());
	}

	@Test
	public void anOlderExamListReplyLeavesTheNewerLoadsList() throws Exception {
		start();
		ListView subjects = (ListView) activity.findViewById(R.id.home_lv_subjects);
		// Choosing subject 2 reloads the home data on request threads.
		subjects.performItemClick(subjects.getChildAt(1), 1, 1);
		// that reload's replies are in, not yet handled, when subject 1 is chosen again
		Thread.sleep(1500);
		// Holding the store's monitor while subject 1 is chosen again and the looper idles keeps
		// any handler locking the same monitor from answering the new requests. That lets the main
		// looper handle the older subject-2 replies first.
		synchronized (Backend.server.store) {
			subjects.performItemClick(subjects.getChildAt(0), 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Backend.settle();
		// Only subject 1's newer load has the all-points row visible and four points, so the older
		// reply must not have replaced them.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_ll_all_test_point).getVisibility());
		assertEquals(4, ((RecyclerView) activity.findViewById(R.id.home_rv_examination_list)).getAdapter().getItemCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void oldHomeLoadsAgainAfterAnExpiredLogin() throws Exception {
		Backend.logIn("13900006010");
		// Clearing the held home data makes HomeActivity request it when built.
		HomeDataHolder.getInstance().setHomeData(null);
		// routes is private, so reflection reads the server's map from route name to handler.
		Field f = StubServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) f.get(Backend.server);
		StubServer.Handler[] home = {null};
		// put returns the handler it replaces, kept in a one-element array so the lambda can reach
		// it. The first call restores that handler and fails with code 104, so only one request is
		// refused.
		home[0] = routes.put("Home getHomeData", r -> {
			routes.put("Home getHomeData", home[0]);
			return StubServer.fail(104, "请先登录");
		});
		Activity old = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Backend.settle();
		// Restored again in case the failing handler was never called.
		routes.put("Home getHomeData", home[0]);
		// The refused request logs the app out and shows the server's message, yet home data is
		// still loaded afterwards.
		assertFalse(AccountManager.getInstance().isLogin());
		assertEquals("请先登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNotNull(HomeDataHolder.getInstance().getHomeData(old));
	}

	@Test
	public void liveAdOnNowAsksForLoginThenOpensTheWebLivePage() {
		Backend.server.store.register("13900006004", "secret1", "学员6004");
		// Subject 3 is chosen before the start so the first ad of the strip is its live ad.
		AccountManager.getInstance().setSubjectId("3");
		start();
		View ad = ((ViewGroup) activity.findViewById(R.id.home_adview)).getChildAt(0);
		tap(ad);
		logInOn(next(), "13900006004");
		tap(ad);
		Intent live = next();
		assertTrue(live.getBooleanExtra("live", false));
		// Only the start of the URL is checked: base URL, live room query and live id 7201; more
		// parameters follow the ampersand.
		assertTrue(live.getStringExtra("url").startsWith(Backend.server.baseUrl() + "Live?act=liveRoom&source=27&live_id=7201&"));
	}

	@Test
	public void shortcutsOpenCheckInExamDateExamNewsAndVip() {
		Backend.logIn("13900006005");
		start();
		tap(R.id.home_signin);
		assertOpens(next(), OptionActivity.class, 581);
		tap(R.id.home_rl_exam_time);
		assertOpens(next(), AccountActivity.class, 18);
		tap(R.id.home_into_kaojing);
		Intent news = next();
		assertPage(news, "zcsws/kaojing/1");
		assertEquals("税法一：增值税计税方法高频考点梳理", news.getStringExtra("title"));
		tap(R.id.home_btn_topright);
		assertPage(next(), "zcsws/vip");
	}

	@Test
	public void letterIsMarkedReadAndItsPageOpens() {
		Store.User u = Backend.logIn("13900006006");
		start();
		assertEquals(3, HomeDataHolder.getInstance().getHomeData(activity).getUnreadCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_po_letter).getVisibility());
		tap(R.id.home_po_letter);
		Intent letter = next();
		assertPage(letter, "zcsws/notice/9001");
		assertEquals("2026年税务师考试报名通知", letter.getStringExtra("title"));
		assertTrue(HomeEndpoints.readInfos(u).contains(9001L));
		assertEquals(2, HomeDataHolder.getInstance().getHomeData(activity).getUnreadCount());
		assertEquals(View.GONE, activity.findViewById(R.id.home_po_letter).getVisibility());
	}

	@Test
	public void vipAdvisorOpensTheChatLinkTheHiddenPageGave() throws Exception {
		// vip_type 1 is set on the user's info before the start, so the home load already sees it.
		Backend.logIn("13900006008").info.put("vip_type", 1);
		start();
		ViewGroup hidden = (ViewGroup) activity.findViewById(R.id.web_view);
		android.webkit.WebView inner = (android.webkit.WebView) hidden.getChildAt(0);
		// The hidden WebView is the first child of web_view and has loaded the vip page from the
		// server.
		assertEquals(Backend.server.baseUrl() + "pages/zcsws/vip", shadowOf(inner).getLastLoadedUrl());
		String chat = "mqqwpa://im/chat?chat_type=wpa&uin=800000000";
		// The chat link goes through the page's client, which answers false. The buttons below
		// must then open that same link as an ACTION_VIEW intent.
		assertFalse(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, chat));

		tap(R.id.home_btn_topright);
		assertView(next(), chat);
		RecyclerView recommend = (RecyclerView) activity.findViewById(R.id.home_rv_ke_zhibo_list);
		tap(recommend.getChildAt(1).findViewById(R.id.home_ke_icon));
		assertView(next(), chat);
	}

	@Test
	public void popupAdShowsItsImageAndLinkOncePerId() throws Exception {
		// Cleared so that this start fetches and shows the pop-up.
		InterstitialHolder.popupData = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		Intent popup = next();
		assertOpens(popup, CustomDialogActivity.class, 4);

		ActivityController<CustomDialogActivity> dialog = Robolectric.buildActivity(CustomDialogActivity.class, popup).setup();
		ImageView image = (ImageView) dialog.get().findViewById(R.id.interstitial_img);
		// The expected centre pixel of the pop-up image served by the server.
		assertEquals(0xFFF06292, middleColour(image));
		tap(image);
		Intent link = shadowOf(dialog.get()).getNextStartedActivity();
		assertPage(link, "zcsws/sprint");
		tap(dialog.get().findViewById(R.id.interstitial_close));
		assertTrue(dialog.get().isFinishing());
		// Closing marks the dialog finishing; driving it to destroy then leaves popupData null.
		// The next start must not open the pop-up again.
		dialog.pause().stop().destroy();
		assertNull(InterstitialHolder.popupData);

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		assertNull(opened(activity, CustomDialogActivity.class));
	}

	@Test
	public void ratePromptComesOnEveryThirdStartWithTheUsersFigures() throws Exception {
		Store.User u = Backend.logIn("13900006007");
		// Three answers in the user's state make the prompt show 3 problems done.
		Map<Integer, String> answers = new LinkedHashMap<>();
		answers.put(1, "A");
		answers.put(2, "B");
		answers.put(3, "C");
		u.state.put("tiku.answers", answers);
		// Yesterday gets 3725000 ms of study: 3725 s is 62 min 5 s, shown as 1 hour 2 minutes with
		// the seconds dropped.
		HomeEndpoints.studyDays(u).put(LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE), 3725000L);
		// Cleared so study records left by other tests do not add to the figures.
		StudyRecord.records.clear();
		Intent prompt = null;
		// Four starts: only the fourth may open the prompt with KEY 37.
		for (int i = 1; i <= 4; i++) {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Backend.settle();
			prompt = opened(activity, CustomDialogActivity.class);
			// the first start asks the stand-in; starts 2, 3, 4 count, and the third of them asks
			assertEquals(i == 4, prompt != null && prompt.getShortExtra("KEY", (short) 0) == 37);
		}

		// Each button finishes its dialog, so the same prompt intent builds a second dialog for
		// the rate button.
		Activity no = Robolectric.buildActivity(CustomDialogActivity.class, prompt).setup().get();
		Backend.settle();
		assertEquals("学员6007", text(no, R.id.usernameText));
		assertEquals("3", text(no, R.id.mine_tv_do_problems_num));
		assertEquals("1小时2分钟", text(no, R.id.mine_tv_study_time));
		tap(no.findViewById(R.id.btn_no_to_score));
		assertTrue(no.isFinishing());

		Activity rate = Robolectric.buildActivity(CustomDialogActivity.class, prompt).setup().get();
		Backend.settle();
		tap(rate.findViewById(R.id.btn_to_score));
		assertView(shadowOf(rate).getNextStartedActivity(), "market://details?id=" + rate.getPackageName());
		assertTrue(rate.isFinishing());
		// Rating is kept both in the user's state on the server and as scoreStatus 1 in
		// AccountManager.
		assertEquals(Boolean.TRUE, u.state.get("rated"));
		assertEquals(1, AccountManager.getInstance().scoreStatus);
	}

	@Test
	public void pushOpensTheLiveOfItsIdElseTheExamPoints() {
		UMessage message = new UMessage();
		message.extra = new HashMap<>();
		message.extra.put("t", "13");
		message.extra.put("liveId", "7001");
		// Set before the start, since MainActivity handles the held push message while starting.
		HomeDataHolder.getInstance().pushMessage = message;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		assertOpens(opened(activity, ZhiboActivity.class), ZhiboActivity.class, 3);
		assertEquals(7001, LiveManager.getInstance().selectedItem.liveId);

		// The same message is set again with t 5, because handling the first one clears
		// pushMessage.
		message.extra.put("t", "5");
		HomeDataHolder.getInstance().pushMessage = message;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		assertOpens(opened(activity, TikuActivity.class), TikuActivity.class, 182);
	}

	@Test
	public void weixinCodeFromThePaneShowsTheStandInsAccountAndCopiesItsName() throws Exception {
		start();
		tap(R.id.home_tv_weixin);
		Intent code = next();
		assertOpens(code, AccountActivity.class, 19);
		Activity page = Robolectric.buildActivity(AccountActivity.class, code).setup().get();
		Backend.settle();
		assertEquals("微信搜索公众号“税务师考试题库”，或扫描二维码关注", text(page, R.id.home_tv_weixin_code_name));
		// The expected centre pixel of the code image served by the server.
		assertEquals(0xFF37474F, middleColour((ImageView) page.findViewById(R.id.weixin_code_img)));

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = "com.tencent.mm";
		// Installs a package named com.tencent.mm in Robolectric's package manager, so the button
		// finds an app to open.
		shadowOf(page.getPackageManager()).installPackage(weixin);
		tap(page.findViewById(R.id.weixin_code_btn));
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		// The button copies the account name shown above to the clipboard before opening the app.
		assertEquals("税务师考试题库", clip.getText().toString());
		Intent open = shadowOf(page).getNextStartedActivity();
		assertNotNull(open);
		assertEquals("com.tencent.mm", open.getComponent().getPackageName());
	}
}

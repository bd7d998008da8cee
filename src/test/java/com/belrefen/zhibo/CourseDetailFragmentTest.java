/*
 * Opens live detail pages (ZhiboActivity key 3) for seeded lives and checks the bottom bar's label
 * and action in each state. A logged-in user can book a live. Users who are not logged in, or who
 * try to buy a paid series, are sent to login. An ended live opens a full-screen replay, and a web
 * live in progress opens its live page. The LiveTests helpers build the pages and read their
 * texts; tearDown logs out after every test so one test's account does not carry into the next.
 */
package com.belrefen.zhibo;

import static com.belrefen.zhibo.LiveTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.media.MediaManager;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.WebViewActivity;
import com.ixberix.tiku.zcsws.ZhiboActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live detail (ZhiboActivity key 3) and its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailFragmentTest {

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void homeHeadlineLiveIsBookedFromItsDetail() throws Exception {
		// login returns the user's id so the booking can be checked on the server afterwards.
		int user = login();
		MainActivity main = main();
		main.findViewById(R.id.home_lvie_content).performClick();
		Intent i = next(main);
		assertEquals(3, i.getShortExtra("KEY", (short) 0));
		ZhiboActivity a = open(i);
		assertEquals("增值税专题直播", text(a, R.id.zb_title_text));
		assertEquals("立即预约", text(a, R.id.zb_oprate_text));

		a.findViewById(R.id.zb_bottom_layout).performClick();
		Backend.settle();
		assertEquals("已预约", text(a, R.id.zb_oprate_text));
		assertEquals("ok", ShadowToast.getTextOfLatestToast());
		// The server's booking set for live 7001 must now hold the user. A freshly opened detail
		// must also show 已预约, so the state comes back from the server and not just from the first
		// page's view.
		assertTrue(stubserver.CourseEndpoints.liveBookings(Backend.server).get("7001").contains(user));
		assertEquals("已预约", text(detail(7001), R.id.zb_oprate_text));
	}

	@Test
	public void bookingAsksForLoginFirst() throws Exception {
		// No login in this test, and tearDown logged out any earlier user, so tapping the bottom
		// bar must start AccountActivity.
		ZhiboActivity a = detail(7002);
		a.findViewById(R.id.zb_bottom_layout).performClick();
		Intent i = next(a);
		assertEquals(AccountActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void replayOfAnEndedLivePlaysItsPlaybackFullScreen() throws Exception {
		ZhiboActivity a = detail(7003);
		assertEquals("观看回放", text(a, R.id.zb_oprate_text));
		a.findViewById(R.id.zb_bottom_layout).performClick();
		Intent i = next(a);
		assertEquals(KeFullScreenMediaActivity.class.getName(), i.getComponent().getClassName());
		// The player reads its item list from MediaManager; item 0's url must be the playback
		// address built on the server's base URL.
		String url = MediaManager.getInstance().items.get(0).url;
		assertEquals(Backend.server.baseUrl() + "Video/play/v7003", url);
		// fetch decodes as ISO-8859-1 when the content type is not UTF-8, which keeps each byte as
		// one char, so the video's fixed leading bytes can be compared as a string.
		assertTrue(fetch(url).startsWith("\0\0\0\030ftypisom"));
		KeFullScreenMediaActivity player = org.robolectric.Robolectric.buildActivity(KeFullScreenMediaActivity.class, i).setup().get();
		Backend.settle();
		assertEquals("增值税税率速记", text(player, R.id.tv_video_name));
	}

	@Test
	public void webLiveInProgressOpensItsLivePage() throws Exception {
		login();
		ZhiboActivity a = detail(7201);
		assertEquals("进入直播", text(a, R.id.zb_oprate_text));
		a.findViewById(R.id.zb_bottom_layout).performClick();
		Intent i = next(a);
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("live", false));
		WebViewActivity web = org.robolectric.Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		// The WebView is the first child of the web_view container; its shadow reports the last
		// URL the activity loaded, which is then fetched to check the page's text.
		String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.web_view)).getChildAt(0)).getLastLoadedUrl();
		String page = fetch(url);
		assertTrue(page, page.contains("<h3>涉税服务实务 网页直播</h3>") && page.contains("直播中") && page.contains("演示学员"));
	}

	@Test
	public void paidSeriesLiveShowsItsLessonsAndAsksForLoginToBuy() throws Exception {
		ZhiboActivity a = detail(7102);
		assertEquals("立即购买", text(a, R.id.zb_oprate_text));
		assertEquals("￥99.0", text(a, R.id.zb_price_text));
		((ViewGroup) a.findViewById(R.id.zb_tab)).getChildAt(1).performClick();
		// the top lesson first, then the three in order
		assertEquals(4, ((android.widget.ListView) a.findViewById(R.id.zb_listview)).getAdapter().getCount());
		a.findViewById(R.id.zb_bottom_layout).performClick();
		assertEquals(AccountActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void seriesLessonsTakeTheImageOfTheirLive() throws Exception {
		java.util.List<com.belrefen.zhibo.model.LiveInfo> series = new java.util.ArrayList<>();
		// The lenient JSON parses to one series lesson with no image of its own, which must take
		// the live's imgUrl.
		new com.belrefen.zhibo.model.LiveInfo().parseFromJson(new org.json.JSONObject(
				"{liveId:7102,imgUrl:'a.png',seriesList:[{series_id:1,series_title:'第一讲'}]}"), series);
		assertEquals("a.png", series.get(0).imgUrl);
	}

	@Test
	public void helperOpensTheConsultPage() throws Exception {
		main();
		ZhiboActivity a = detail(7002);
		a.findViewById(R.id.gen_btn_topright).performClick();
		Intent i = next(a);
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
	}
}

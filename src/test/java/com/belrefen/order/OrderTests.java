/*
 * Tests the order list, order detail and pay pages against the stub server, logged in as the order
 * test user. The backend starts and the user logs in before each test. The user is logged out
 * after each test so the account singleton does not carry the login into the next one. Screens are
 * reached as a user reaches them: ordersIntent taps the mine tab and its orders row, and open
 * builds whatever activity an intent names. newOrder posts straight to the server to create unpaid
 * orders, and serverOrders reads the user's stored course orders to check what list actions did.
 * Every request-sending step is followed by Backend.settle before views or server state are read.
 */
package com.belrefen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.order.model.OrderChild;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.tiku.data.AppState;
import com.belrefen.zhibo.adapter.LiveManager;
import com.belrefen.zhibo.model.LiveInfo;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CourseDetailsActivity;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.OrderActivity;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.TikuActivity;
import com.ixberix.tiku.zcsws.WebViewActivity;
import com.ixberix.tiku.zcsws.ZhiboActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import stubserver.Store;

/** Orders (mine → 我的订单, OrderActivity 3) and the pay page, as the order test user. */
@RunWith(RobolectricTestRunner.class)
public class OrderTests {

	/**
	 * Tests that need a different account replace this by logging in again, so serverOrders then
	 * reads that account.
	 */
	private Store.User user;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = Backend.logIn("13700000007");
	}

	@After
	public void tearDown() {
		// Clears the logged-in state kept in the AccountManager singleton, which would otherwise
		// leak into the next test.
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
	}

	private static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		return main;
	}

	/** What the orders row of the mine tab starts. */
	private static Intent ordersIntent() {
		MainActivity main = main();
		((ViewGroup) main.findViewById(R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		main.findViewById(R.id.tv_slide_my_order).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The orders row starts OrderActivity with key 3; the intent is returned unopened so tests
		// can build it with their own controller.
		assertEquals(3, next.getShortExtra("KEY", (short) 0));
		return next;
	}

	/** The orders row of the mine tab. */
	private static OrderActivity orders() {
		return (OrderActivity) open(ordersIntent());
	}

	/** Starts the activity the intent names. */
	@SuppressWarnings("unchecked")
	private static Activity open(Intent i) {
		try {
			// The class is found from the intent's component name, so any explicit intent can be
			// opened. A missing class fails the test as an AssertionError.
			Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i)
					.setup().get();
			Backend.settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static ExpandableListView paperList(Activity a) {
		// Both tabs use the same inner list id, so the search starts from the paper tab's
		// container.
		return (ExpandableListView) a.findViewById(R.id.pay_tiku).findViewById(R.id.gen_empty_data_container);
	}

	/** The course tab's list, after tapping the tab. */
	private static ListView keList(Activity a) {
		// The tab is tapped on every call, so calling this again also switches back to the course
		// tab.
		a.findViewById(R.id.pay_rb_ke).performClick();
		Backend.settle();
		return (ListView) a.findViewById(R.id.pay_ke).findViewById(R.id.gen_empty_data_container);
	}

	/** The row of the course list at position (0 is the list's header). */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static int position(ListView list, String courseName) {
		// Starts at 1 to skip the header row, and returns -1 when the course is not yet loaded.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (courseName.equals(((OrderInfo) list.getAdapter().getItem(i)).courseName)) {
				return i;
			}
		}
		return -1;
	}

	/** Pulls the page's list up from its bottom: the next page. */
	private static void pullUp(View page) {
		View l = page.findViewById(R.id.gen_empty_refresh_layout);
		AbsListView list = (AbsListView) page.findViewById(R.id.gen_empty_data_container);
		// Scrolling to the last row puts the list at its bottom, where the refresh layout takes an
		// upward drag as a load-more gesture.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// Down at y 600, move to 300 and up at 100 make an upward drag of 500 px over 100 ms.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 600, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
		// The next page is requested when the finger lifts, so settle must run before the list is
		// counted.
		Backend.settle();
	}

	/** The ConfirmDialog the order list shows. */
	private static DialogFragment confirmDialog(Activity a) {
		// The dialog fragment is added by a posted transaction, so the looper is idled before it
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog lives in the child fragment manager of the activity's first fragment, under
		// the tag "ConfirmDialog".
		return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().findFragmentByTag("ConfirmDialog");
	}

	/** Confirms the ConfirmDialog the order list shows. */
	private static void confirm(Activity a) {
		confirmDialog(a).getDialog().findViewById(R.id.gen_dialog_confirm).performClick();
		Backend.settle();
	}

	@SuppressWarnings("unchecked")
	private List<JSONObject> serverOrders() {
		// The server keeps the user's course orders under "ke_orders"; the tests find a newly made
		// order at index 0.
		return (List<JSONObject>) user.state.get("ke_orders");
	}

	/** A new unpaid course order of the user, made on the stand-in as buying makes it. */
	private JSONObject newOrder(String name) throws Exception {
		return newOrder(name, "");
	}

	/** The same with more form fields, e.g. a VIP paper's order: source_type 6, live_id the paper. */
	private JSONObject newOrder(String name, String more) throws Exception {
		// The form is posted to the Order endpoint with a fixed price of 120 and the user's id and
		// session. The more string is appended as it is, so it must start with "&".
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.server.baseUrl() + "Order").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("act=createOrder&price=120&student_id=" + user.id + "&session_id=" + user.sessionId
					+ "&course_name=" + URLEncoder.encode(name, "UTF-8") + more).getBytes("UTF-8"));
		}
		// Returns only the "data" object of the reply, which holds fields such as "rid" and
		// "orderid".
		return new JSONObject(read(c.getInputStream())).getJSONObject("data");
	}

	private static String read(InputStream in) {
		try (Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole stream a single token. On an empty stream next()
			// throws NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/**
	 * Looks an order up by its "rid"; returns null when none matches.
	 */
	private static JSONObject order(List<JSONObject> orders, String rid) throws Exception {
		for (JSONObject o : orders) {
			if (o.getString("rid").equals(rid)) {
				return o;
			}
		}
		return null;
	}

	/** Opens the pay page the intent asks for; returns the page the stand-in serves there. */
	private static String payPage(Intent pay) throws Exception {
		// The pay page must be opened with key 5, and its WebView must load exactly the URL the
		// intent carries.
		assertEquals(5, pay.getShortExtra("KEY", (short) 0));
		Activity page = open(pay);
		String url = shadowOf((WebView) page.findViewById(R.id.order_pay_web)).getLastLoadedUrl();
		assertEquals(pay.getStringExtra("url"), url);
		// The page is finished before its URL is fetched directly, so the returned HTML is what
		// the server serves there.
		page.finish();
		return read(new URL(url).openStream());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void listShowsBothTabsAndLoadsTheNextPageOnPullUp() throws Exception {
		newOrder("税法一 冲刺班");
		// One order is created, and more follow until the server holds at least 12, which is more
		// than the first page of 10.
		while (serverOrders().size() < 12) {
			newOrder("税法一 冲刺班");
		}
		OrderActivity a = orders();
		ExpandableListView papers = paperList(a);
		// The paper tab lists 2 groups; a pull-up there gets the "no more" toast and adds nothing.
		assertEquals(2, papers.getExpandableListAdapter().getGroupCount());
		assertEquals("税法 押题真题套卷", text(papers.getExpandableListAdapter().getGroupView(1, false, null, papers),
				R.id.od_paper_title));
		pullUp(a.findViewById(R.id.pay_tiku));
		assertEquals("没有更多题库订单了", ShadowToast.getTextOfLatestToast());
		assertEquals(2, papers.getExpandableListAdapter().getGroupCount());

		ListView ke = keList(a);
		int all = serverOrders().size();
		// One header row plus the first page of 10 orders.
		assertEquals(1 + 10, ke.getAdapter().getCount());
		pullUp(a.findViewById(R.id.pay_ke));
		// The second page raises the list to at most 20 orders. A further pull-up is checked to
		// leave that count as it is.
		assertEquals(1 + Math.min(all, 20), ke.getAdapter().getCount());
		pullUp(a.findViewById(R.id.pay_ke));
		assertEquals(1 + Math.min(all, 20), ke.getAdapter().getCount());
		assertEquals(View.VISIBLE, ke.getVisibility());
	}

	@Test
	public void bothListsReloadFromTheirFirstPage() throws Exception {
		// This account is logged in for this test only, so the paper orders made below are the
		// only ones it has.
		user = Backend.logIn("13700000721");
		newOrder("税法一考前押题卷", "&source_type=6&live_id=201");
		while (serverOrders().size() < 12) {
			newOrder("税法一 冲刺班");
		}
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, ordersIntent()).setup();
		Backend.settle();
		ListView ke = keList(c.get());
		assertEquals(1 + 10, ke.getAdapter().getCount());
		// the course tab chosen again keeps its first page
		c.get().findViewById(R.id.pay_rb_tk).performClick();
		keList(c.get());
		assertEquals(1 + 10, ke.getAdapter().getCount());
		// a paper order bought while a pay page was open is listed on return
		row(ke, 1).findViewById(R.id.od_ke_pay).performClick();
		newOrder("税法二考前押题卷", "&source_type=6&live_id=202");
		// The pay page is built and destroyed, and the list is paused and resumed, which reloads
		// both lists from their first page.
		Robolectric.buildActivity(OrderActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().destroy();
		c.pause().resume();
		Backend.settle();
		assertEquals(2, paperList(c.get()).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void aUserWithoutPaperOrdersIsOfferedToBuyPapers() {
		Backend.logIn("13700000701");
		OrderActivity a = orders();
		View page = a.findViewById(R.id.pay_tiku);
		assertEquals(View.VISIBLE, page.findViewById(R.id.gen_empty_layout).getVisibility());
		assertEquals("您还没有购买题库试卷", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.gen_empty_button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TikuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getShortExtra("KEY", (short) 0));
	}

	@Test
	public void aRowOpensTheOrderDetailWithItsBill() {
		OrderActivity a = orders();
		ListView ke = keList(a);
		// Pulls up at most three times until the course appears, so a longer order list cannot
		// loop for ever.
		for (int i = 0; i < 3 && position(ke, "税法二 精讲班") < 0; i++) {
			pullUp(a.findViewById(R.id.pay_ke));
		}
		row(ke, position(ke, "税法二 精讲班")).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(7, next.getShortExtra("KEY", (short) 0));
		Activity detail = open(next);
		assertEquals("订单号：K20250401001", text(detail, R.id.od_detail_number));
		assertEquals("已支付", text(detail, R.id.od_detail_state));
		assertEquals("发票抬头：个人\n收件人：订单学员\n联系电话：13700000007\n邮寄地址：上海市浦东新区世纪大道7号",
				text(detail, R.id.od_detail_bill));
		// A paid order's detail hides the action bar.
		assertEquals(View.GONE, detail.findViewById(R.id.od_detail_actions).getVisibility());
	}

	@Test
	public void cancellingAnUnpaidOrderMarksItCancelled() throws Exception {
		JSONObject made = newOrder("财务与会计 基础班");
		OrderActivity a = orders();
		ListView ke = keList(a);
		// Row 1 is the newest order, the unpaid one just made; cancelling it waits for the confirm
		// dialog.
		row(ke, 1).findViewById(R.id.od_ke_cancel).performClick();
		confirm(a);
		// The server's orderstatus for that rid is set to 0 once cancelled.
		assertEquals(0, order(serverOrders(), made.getString("rid")).getInt("orderstatus"));
		View row = row(ke, 1);
		assertEquals("已取消", text(row, R.id.od_ke_state));
		// A cancelled row hides its pay button.
		assertEquals(View.GONE, row.findViewById(R.id.od_ke_pay).getVisibility());
	}

	@Test
	public void anOrderCancelledInItsDetailShowsCancelledInTheList() throws Exception {
		newOrder("财务与会计 基础班");
		ActivityController<OrderActivity> list = Robolectric.buildActivity(OrderActivity.class, ordersIntent()).setup();
		Backend.settle();
		ListView ke = keList(list.get());
		row(ke, 1).performClick();
		Activity detail = open(shadowOf(list.get()).getNextStartedActivity());
		detail.findViewById(R.id.od_detail_cancel).performClick();
		confirm(detail);
		// Resuming the list makes it fetch again, so a cancel done in the detail shows without
		// reopening.
		list.pause().resume();
		Backend.settle();
		assertEquals("已取消", text(row(ke, 1), R.id.od_ke_state));
	}

	@Test
	public void buyingACourseOpensThePayPageOfItsUnpaidOrder() throws Exception {
		MainActivity main = main();
		((ViewGroup) main.findViewById(R.id.gp_category)).getChildAt(1).performClick();
		Backend.settle();
		ListView courses = (ListView) main.findViewById(R.id.gen_empty_data_container);
		courses.performItemClick(null, 2, 2);
		CourseDetailsActivity detail = Robolectric.buildActivity(CourseDetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Backend.settle();
		detail.findViewById(R.id.ke_tv_buycoursetext).performClick();
		Backend.settle();
		// Buying creates the order on the server; it is the one found at index 0.
		JSONObject made = serverOrders().get(0);
		assertEquals("税法一 冲刺班", made.getString("courseName"));
		String page = payPage(shadowOf(detail).getNextStartedActivity());
		assertTrue(page, page.contains("<h3>税法一 冲刺班</h3><p>订单号：" + made.getString("orderid")
				+ "</p><p>金额：¥520.00</p><p>状态：待支付</p>"));
		assertEquals(1, made.getInt("orderstatus"));
		// After the pay page opens, the buy button keeps its buy text.
		assertEquals("立即购买", text(detail, R.id.ke_tv_buycoursetext));
	}

	@Test
	public void buyingAPaidLiveOpensThePayPageOfItsUnpaidOrder() throws Exception {
		main();
		LiveInfo live = new LiveInfo();
		live.liveId = 7102;
		// The live detail reads the selected live from the LiveManager singleton, so it must be
		// set before ZhiboActivity is built.
		LiveManager.getInstance().selectedItem = live;
		ZhiboActivity detail = Robolectric.buildActivity(ZhiboActivity.class,
				new Intent().putExtra("KEY", (short) 3)).setup().get();
		Backend.settle();
		detail.findViewById(R.id.zb_bottom_layout).performClick();
		Backend.settle();
		JSONObject made = serverOrders().get(0);
		assertEquals("7102", made.getString("live_id"));
		String page = payPage(shadowOf(detail).getNextStartedActivity());
		assertTrue(page, page.contains("<h3>税法二 系列精讲</h3><p>订单号：" + made.getString("orderid")
				+ "</p><p>金额：¥99.00</p><p>状态：待支付</p>"));
		assertEquals(1, made.getInt("orderstatus"));
	}

	@Test
	public void continuingAnUnpaidOrderOpensItsPayPage() throws Exception {
		JSONObject made = newOrder("税法一 精讲班");
		OrderActivity a = orders();
		row(keList(a), 1).findViewById(R.id.od_ke_pay).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		// The pay URL carries the order's rid in its path.
		assertTrue(pay.getStringExtra("url").contains("/m.php/AppShopping/app_pay/rid/" + made.getString("rid") + "?"));
		assertTrue(payPage(pay).contains("订单号：" + made.getString("orderid") + "</p><p>金额：¥120.00</p><p>状态：待支付"));
	}

	@Test
	public void ordersReopenedAfterAPayPageListThePaperOrdersOnce() throws Exception {
		newOrder("税法一 精讲班");
		OrderActivity a = orders();
		row(keList(a), 1).findViewById(R.id.od_ke_pay).performClick();
		// The pay activity is built and destroyed. A newly opened order list must then list the 2
		// paper groups once, with no duplicates.
		Robolectric.buildActivity(OrderActivity.class, shadowOf(a).getNextStartedActivity()).setup().destroy();
		assertEquals(2, paperList(orders()).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void paperOrderActionsOpenTheSeedPapers() {
		OrderActivity a = orders();
		ExpandableListView papers = paperList(a);
		ExpandableListAdapter adapter = papers.getExpandableListAdapter();
		// 税法二考前押题卷, handed in: analysis and report
		View done = adapter.getChildView(1, 0, false, null, papers);
		assertEquals("查看解析", text(done, R.id.od_paper_action));
		done.findViewById(R.id.od_paper_action).performClick();
		Backend.settle();
		// The action starts the key 103 screen after loading the paper into AppState, including
		// the saved answers.
		assertEquals(103, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		assertEquals("税法二考前押题卷", AppState.getInstance().paperTitle);
		assertEquals("B", AppState.getInstance().questionList.get(1).getUserAnswer());

		done.findViewById(R.id.od_paper_report).performClick();
		Activity report = open(shadowOf(a).getNextStartedActivity());
		// The report is opened for the child's record id.
		assertEquals(((OrderChild) adapter.getChild(1, 0)).getRecordId(), AppState.getInstance().reportId);
		assertEquals("2", text(report, R.id.tk_report_score_text));
		assertEquals("税法二考前押题卷", text(report, R.id.tk_report_paper_tltle));

		// 2024年税法一真题, not handed in: continue
		adapter.getChildView(1, 1, false, null, papers).findViewById(R.id.od_paper_action).performClick();
		Backend.settle();
		assertEquals(103, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		assertEquals("2024年税法一真题", AppState.getInstance().paperTitle);
		assertEquals("A", AppState.getInstance().questionList.get(0).getUserAnswer());

		// 税法一考前押题卷, never done: a new record
		View fresh = adapter.getChildView(0, 0, false, null, papers);
		fresh.findViewById(R.id.od_paper_action).performClick();
		Backend.settle();
		assertEquals(103, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		assertEquals("税法一考前押题卷", AppState.getInstance().paperTitle);
		// A paper never done starts a new record that holds 10 questions.
		assertEquals(10, AppState.getInstance().questionList.size());
	}

	@Test
	public void hotlineCallsAndConsultOpensTheConsultPage() throws Exception {
		newOrder("税法一 精讲班");
		OrderActivity a = orders();
		row(keList(a), 1).findViewById(R.id.od_ke_call).performClick();
		// The call button first asks for confirmation; only the confirm starts an ACTION_CALL with
		// a tel: URI.
		assertEquals("确定拨打客服热线400-000-0000吗？", text(confirmDialog(a).getDialog().getWindow().getDecorView(), R.id.gen_dialog_message));
		confirm(a);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		a.findViewById(R.id.gen_btn_topright).performClick();
		Intent consult = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), consult.getComponent().getClassName());
		// The top-right button opens the consult URL held by AccountManager.
		assertEquals(AccountManager.getInstance().consultUrl, consult.getStringExtra("url"));
	}
}

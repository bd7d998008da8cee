/*
 * Checks the unused, used and expired coupon tabs of the coupon page, opened as OrderActivity with
 * key 8. Each test starts the backend, logs in a user and only then opens the page, because the
 * coupons belong to the logged-in user. Changing tabs needs no settle: the tabs are filtered from
 * the one reply loaded when the page opens. When a tab has no coupons, the list stays empty and
 * the shared empty layout shows its text.
 */
package com.belrefen.option.introduce;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MineTabTest;
import com.ixberix.tiku.zcsws.OrderActivity;
import com.ixberix.tiku.zcsws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My coupons (mine tab → OrderActivity 8): unused, used and expired tabs of one reply. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponFragmentTest {

	private Activity page;

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/**
	 * Must be called after logIn; it builds the page and waits for the coupon reply.
	 */
	private void open() {
		page = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("KEY", (short) 8)).setup().get();
		Backend.settle();
	}

	private ListView list() {
		return (ListView) page.findViewById(R.id.gen_empty_data_container);
	}

	/**
	 * Renders a fresh row view at that position and reads the coupon name from it.
	 */
	private String name(int row) {
		View item = list().getAdapter().getView(row, null, list());
		return ((TextView) item.findViewById(R.id.option_tv_coupon_name)).getText().toString();
	}

	@Test
	public void eachTabShowsItsCoupons() {
		// the demo user used the new-user coupon
		Backend.logIn("13800000000");
		open();
		// The demo user has exactly one coupon in each tab, so each tab is checked by count and by
		// its single name.
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("题库会员券", name(0));
		page.findViewById(R.id.option_mycoupon_use).performClick();
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("新人专享券", name(0));
		page.findViewById(R.id.option_mycoupon_outdate).performClick();
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("春季冲刺券", name(0));
		// The empty layout stays hidden while the current tab has a coupon.
		assertEquals(View.GONE, page.findViewById(R.id.gen_empty_layout).getVisibility());
	}

	@Test
	public void aTabWithoutCouponsShowsTheEmptyState() {
		// A new user has two unused coupons and no used ones.
		Backend.logIn(MineTabTest.newPhone());
		open();
		assertEquals(2, list().getAdapter().getCount());
		page.findViewById(R.id.option_mycoupon_use).performClick();
		// The used tab being empty shows the shared empty layout in place of the list.
		assertEquals(View.VISIBLE, page.findViewById(R.id.gen_empty_layout).getVisibility());
		assertEquals("暂无优惠券", ((TextView) page.findViewById(R.id.gen_empty_text)).getText().toString());
	}
}

/*
 * Exercises the all-lives list (ZhiboActivity key 1) in several ways: paging by a simulated
 * pull-up, opening a row's detail, opening the list from a home carousel ad, and narrowing it by a
 * picked subject and by the replay filter. pull feeds a synthetic touch sequence to the refresh
 * layout. pager searches a view tree for the carousel's ViewPager, and the other steps come from
 * LiveTests.
 */
package com.belrefen.zhibo;

import static com.belrefen.zhibo.LiveTests.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belrefen.zhibo.adapter.LiveManager;
import com.belrefen.zhibo.model.LiveInfo;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.ZhiboActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The live list (ZhiboActivity key 1). */
@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentTest {

	@Test
	public void homeLookAllListsAllLivesPageByPageAndRowsOpenTheirDetail() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.home_live_look_all).performClick();
		Intent i = next(main);
		assertEquals(1, i.getShortExtra("KEY", (short) 0));
		ZhiboActivity a = open(i);
		assertEquals("全部直播", text(a, R.id.zb_subject_name));
		// The first page holds 10 lives.
		assertEquals(10, list(a).getAdapter().getCount());

		// pull up at the end of the list: the next (last) page
		list(a).setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// A negative dy moves the finger up by 500 px, which is the pull-up gesture.
		pull(a.findViewById(R.id.gen_empty_refresh_layout), -500);
		Backend.settle();
		// 12 rows: the 10 of page 1 and the 2 of the last page, whose final row is live 7303.
		assertEquals(12, list(a).getAdapter().getCount());
		assertEquals(7303, ((LiveInfo) list(a).getAdapter().getItem(11)).liveId);
		list(a).setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		pull(a.findViewById(R.id.gen_empty_refresh_layout), -500);
		Backend.settle();
		// A pull past the last page only toasts and leaves the 12 rows as they were.
		assertEquals("暂无更多直播", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list(a).getAdapter().getCount());

		// Position 3 is live 7004; clicking it must store it as LiveManager's selectedItem and
		// start the detail with key 3.
		list(a).performItemClick(null, 3, 3);
		assertEquals(3, next(a).getShortExtra("KEY", (short) 0));
		assertEquals(7004, LiveManager.getInstance().selectedItem.liveId);
	}

	@Test
	public void liveAdOfTheCarouselOpensTheList() throws Exception {
		MainActivity main = main();
		// Page 2 of the carousel is the live ad; its view is then found through its content
		// description text.
		pager(main.findViewById(R.id.home_adview)).setCurrentItem(2);
		ArrayList<View> ads = new ArrayList<>();
		main.getWindow().getDecorView().findViewsWithText(ads, "增值税专题直播", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		ads.get(0).performClick();
		Intent i = next(main);
		assertEquals(1, i.getShortExtra("KEY", (short) 0));
		assertEquals(10, list(open(i)).getAdapter().getCount());
	}

	/**
	 * Builds a four-event gesture on v at x 300, starting at y 900: down, a move of a quarter of
	 * dy, a move of all of dy, then up at dy. For dy -500 the y values are 900, 775, 400 and 400.
	 * Each event's time is 20 ms after the previous one, and each event is recycled once
	 * dispatched.
	 */
	private static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		int[][] steps = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 4 },
				{ MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } };
		for (int[] s : steps) {
			MotionEvent e = MotionEvent.obtain(t, t += 20, s[0], 300, 900 + s[1], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * Depth-first search: returns v if it is a ViewPager, otherwise the first ViewPager found
	 * among its children in order, or null if there is none. A view that is not a ViewGroup ends
	 * the loop at once.
	 */
	private static ViewPager pager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			ViewPager p = pager(((android.view.ViewGroup) v).getChildAt(i));
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void pickedSubjectAndPlaybackFilterNarrowTheList() throws Exception {
		main();
		// Built through a controller instead of open() so the same list can be paused and resumed
		// after the subject picker closes.
		ActivityController<ZhiboActivity> c = Robolectric.buildActivity(ZhiboActivity.class,
				new Intent().putExtra("KEY", (short) 1)).setup();
		ZhiboActivity a = c.get();
		Backend.settle();
		a.findViewById(R.id.zb_subject_name).performClick();
		Intent i = next(a);
		// Tapping the subject name starts the picker page with key 2.
		assertEquals(2, i.getShortExtra("KEY", (short) 0));
		ZhiboActivity pick = open(i);
		ListView subjects = (ListView) pick.findViewById(R.id.zb_select_subject_listview);
		// Row 1 picks subject 1, and the picker must finish itself.
		subjects.performItemClick(null, 1, 1);
		assertEquals(true, pick.isFinishing());

		// back on the list: reloads with subject 1
		c.pause().resume();
		Backend.settle();
		assertEquals(LiveManager.getInstance().getSubjects().get(1).getName(), text(a, R.id.zb_subject_name));
		// Subject 1 has 4 lives; with the replay box checked, only live 7003 remains.
		assertEquals(4, list(a).getAdapter().getCount());

		((CheckBox) a.findViewById(R.id.zb_playback_checkbox)).setChecked(true);
		Backend.settle();
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals(7003, ((LiveInfo) list(a).getAdapter().getItem(0)).liveId);

		// 税法二 has no replays
		a.findViewById(R.id.zb_subject_name).performClick();
		((ListView) open(next(a)).findViewById(R.id.zb_select_subject_listview)).performItemClick(null, 2, 2);
		c.pause().resume();
		Backend.settle();
		assertEquals(0, list(a).getAdapter().getCount());
		// With no rows left, the empty layout must be visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.gen_empty_layout).getVisibility());
	}
}

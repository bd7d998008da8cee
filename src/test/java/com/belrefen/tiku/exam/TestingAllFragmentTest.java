/*
 * Checks the all-exam-points page opened with key 182. Its list holds a spacer header plus subject
 * 1's four points. Clicking a point's sub-item stores that point and the sub-item's index in
 * AppState, then starts the detail page with key 181. The second test resumes the page with
 * pointsChanged set after the first load has answered, and checks the list is still filled.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.TikuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** All exam points of the subject (home 考点 "all" → key 182); a sub-point opens its detail (181). */
@RunWith(RobolectricTestRunner.class)
public class TestingAllFragmentTest {

	@Test
	public void listsTheSubjectsPointsAndOpensASubPoint() throws Exception {
		Backend.start();
		AccountManager.getInstance().setSubjectId("1");
		// Clearing the cached examItems makes the page fetch the points instead of reusing a list
		// left in the AppState singleton by an earlier test.
		AppState.getInstance().examItems = null;
		Activity all = MyNoteFragmentTest.open(MyNoteFragmentTest.key(182));
		ListView list = (ListView) all.findViewById(R.id.gen_empty_data_container);
		// the spacer header and the subject's four points
		assertEquals(5, list.getAdapter().getCount());
		// Adapter position 1 is the first point, because position 0 is the spacer header.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		assertEquals("增值税", ((TextView) row.findViewById(R.id.tk_testing_title)).getText().toString());
		ViewGroup subs = (ViewGroup) row.findViewById(R.id.tk_testing_sub_layout);
		assertEquals(3, subs.getChildCount());
		// The third sub-item (child 2) is clicked, so detailPageIndex must become 2 and examItem
		// must be this point.
		subs.getChildAt(2).performClick();
		assertEquals("增值税", AppState.getInstance().examItem.getTitle());
		assertEquals(2, AppState.getInstance().detailPageIndex);
		assertEquals((short) 181, shadowOf(all).getNextStartedActivity().getShortExtra("KEY", (short) 0));
	}

	@Test
	public void aReloadWhileTheListLoadsShowsThePoints() throws Exception {
		Backend.start();
		AccountManager.getInstance().setSubjectId("1");
		AppState.getInstance().examItems = null;
		ActivityController<TikuActivity> c = Robolectric.buildActivity(TikuActivity.class, MyNoteFragmentTest.key(182)).create().start();
		Thread.sleep(1000); // the first load has answered
		AppState.getInstance().pointsChanged = true; // as a closed point detail leaves it
		// Resuming with pointsChanged set triggers the reload under test; the looper idle and
		// settle then let it finish before the row count is checked.
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
		Backend.settle();
		assertEquals(5, ((ListView) c.get().findViewById(R.id.gen_empty_data_container)).getAdapter().getCount());
	}
}

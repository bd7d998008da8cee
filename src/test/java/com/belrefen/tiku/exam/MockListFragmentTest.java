/*
 * Robolectric tests of the past and mock paper grid opened from a home entrance of MainActivity.
 * The first test checks the grid count on each tab. It then changes the subject through the title
 * button, which starts CustomDialogActivity with KEY 1, and after pause and resume finds the grid
 * reloaded for the new subject. The second test logs out and checks that a grid opened from
 * another entrance shows papers on its first open.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.tiku.R;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CustomDialogActivity;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.TikuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Past and mock papers (home → 历年真题, key 3): tabs and cells of the subject, and a new subject from the title. */
@RunWith(RobolectricTestRunner.class)
public class MockListFragmentTest {

	/**
	 * Title text of cell i, built fresh from the adapter with no recycled view.
	 */
	private static String title(GridView grid, int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tk_mock_title)).getText().toString();
	}

	@Test
	public void papersOfTheSubjectByTabAndAnotherSubjectFromTheTitle() throws Exception {
		Backend.start();
		Backend.logIn("13900000003");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		((GridView) main.findViewById(R.id.home_entrance_grid)).performItemClick(null, 3, 3);
		ActivityController<TikuActivity> c = Robolectric.buildActivity(TikuActivity.class,
				QuestionFragmentTest.started(main, TikuActivity.class)).setup();
		Backend.settle();
		Activity list = c.get();
		GridView grid = (GridView) list.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
		// The default tab lists two papers and the grid has three tabs; the third tab narrows it
		// to one.
		assertEquals(2, grid.getCount());
		TabLayout tabs = (TabLayout) list.findViewById(R.id.tk_tab_layout);
		assertEquals(3, tabs.getTabCount());
		tabs.getTabAt(2).select();
		Backend.settle();
		assertEquals(1, grid.getCount());
		assertEquals("2024年税法一真题", title(grid, 0));

		TextView subject = (TextView) list.findViewById(R.id.gen_btn_topright);
		assertEquals("税法一", subject.getText().toString());
		subject.performClick();
		Intent choice = QuestionFragmentTest.started(list, CustomDialogActivity.class);
		assertEquals(1, choice.getShortExtra("KEY", (short) 0));
		Activity subjects = MyNoteFragmentTest.open(choice);
		((ListView) subjects.findViewById(R.id.subjects_list)).performItemClick(null, 1, 1);
		c.pause().resume();
		Backend.settle();
		assertEquals("税法二", subject.getText().toString());
		assertEquals(1, grid.getCount());
		assertEquals("2025年税法二真题", title(grid, 0));
	}

	@Test
	public void aLoggedOutUserGetsThePapersOnTheFirstOpen() throws Exception {
		Backend.start();
		// Logging out through AccountManager leaves no session, and the papers must still load on
		// the first open, with no resume.
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		((GridView) main.findViewById(R.id.home_entrance_grid)).performItemClick(null, 2, 2);
		Activity list = MyNoteFragmentTest.open(QuestionFragmentTest.started(main, TikuActivity.class));
		assertEquals(2, ((GridView) list.findViewById(com.belrefen.common.R.id.gen_empty_data_container)).getCount());
	}
}

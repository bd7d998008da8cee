/*
 * Robolectric test of the course chooser opened with KEY 101, after subject 1 and the current
 * course title are set in AppState. It expects four courses with the current one drawn selected.
 * Clicking the second course must set AppState.currentCourse to id 2 and finish the activity.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.ixberix.tiku.zcsws.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the course of chapter practice (title of the chapter page → key 101). */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

	@Test
	public void pickingACourseMakesItCurrentAndCloses() throws Exception {
		Backend.start();
		AccountManager.getInstance().setSubjectId("1");
		AppState.getInstance().courseTitle = "税法一";
		Activity a = MyNoteFragmentTest.open(MyNoteFragmentTest.key(101));
		ListView list = (ListView) a.findViewById(R.id.gen_empty_data_container);
		assertEquals(4, list.getAdapter().getCount());
		// Row 0 has the title set as courseTitle above and is drawn selected.
		assertTrue(list.getAdapter().getView(0, null, list).isSelected());
		TextView second = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("税法二", second.getText().toString());
		// Rows are plain TextViews; both position and id are 1 for the second course.
		list.performItemClick(second, 1, 1);
		assertEquals(2, AppState.currentCourse.getId());
		assertTrue(a.isFinishing());
	}
}

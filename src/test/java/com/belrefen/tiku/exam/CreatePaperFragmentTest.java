/*
 * Robolectric test of making a paper from chosen knowledge points, started as TikuActivity with
 * KEY 161 for a logged-in user with one subject in AppState. Choosing the subject opens a point
 * sheet whose selection is written to knowledgeIds. The new-paper button then fills AppState with
 * questions, paper type, countdown and record id, and starts KEY 103. The made-papers list, opened
 * from the top-right button, continues the same record, and its back button starts MainActivity.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Subject;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.TikuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Making a paper (home 智能组卷 → key 161) from chosen knowledge points, and the made papers (160). */
@RunWith(RobolectricTestRunner.class)
public class CreatePaperFragmentTest {

	@Test
	public void aPaperOfTheChosenPointOpensAsATimedExamAndIsListed() throws Exception {
		Backend.start();
		Backend.logIn("13900000161");
		// Set before setup so the page builds its subject group from a single subject, id 1.
		AppState.getInstance().subjects = new Subject[] { new Subject(1, "税法一") };
		ActivityController<TikuActivity> create = Robolectric.buildActivity(TikuActivity.class, MyNoteFragmentTest.key(161)).setup();
		Activity a = create.get();
		((ViewGroup) a.findViewById(R.id.tk_fcp_subjuect_group)).getChildAt(1).performClick();
		Backend.settle();
		Intent select = shadowOf(a).getNextStartedActivity();
		Activity sheet = MyNoteFragmentTest.open(select);
		ListView points = (ListView) sheet.findViewById(R.id.tk_fc_select_listview);
		// the knowledge tags of the questions, 税法要素 has questions 4 and 5
		TextView name = (TextView) points.getAdapter().getView(2, null, points).findViewById(R.id.tk_item_text);
		assertEquals("税法要素", name.getText().toString());
		// Clicking the row toggles the point; the sure button then stores its id, 3, as the string
		// knowledgeIds.
		points.getAdapter().getView(2, null, points).performClick();
		sheet.findViewById(R.id.tk_fc_sure_btn).performClick();
		assertEquals("3", AppState.getInstance().knowledgeIds);
		// Pausing and resuming lets the page take up the new knowledgeIds before the new-paper
		// click.
		create.pause().resume();

		a.findViewById(R.id.tk_free_combo_paper_new_btn).performClick();
		Backend.settle();
		assertEquals((short) 103, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		assertEquals(2, AppState.getInstance().questionList.size());
		// Question 4 comes first of the point's two questions; paperType 20 and countDownTime 1800
		// are what the new paper sets.
		assertEquals(4, AppState.getInstance().questionList.get(0).getId());
		assertEquals(20, AppState.getInstance().paperType);
		assertEquals(1800, AppState.getInstance().countDownTime);
		// Kept to check that continuing the listed paper reuses this record rather than making a
		// new one.
		String record = AppState.getInstance().recordId;

		a.findViewById(R.id.gen_btn_topright).performClick();
		Activity list = MyNoteFragmentTest.open(shadowOf(a).getNextStartedActivity());
		ListView papers = (ListView) list.findViewById(R.id.gen_empty_data_container);
		// The list holds exactly the one paper just made.
		assertEquals(1, papers.getAdapter().getCount());
		View row = papers.getAdapter().getView(0, null, papers);
		row.findViewById(R.id.tk_continue_btn).performClick();
		Backend.settle();
		assertEquals((short) 103, shadowOf(list).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		assertEquals(record, AppState.getInstance().recordId);

		// the list's back leaves the free papers for the home
		list.findViewById(R.id.gen_btn_topleft).performClick();
		assertTrue(list.isFinishing());
		assertNotNull(QuestionFragmentTest.started(list, MainActivity.class));
	}
}

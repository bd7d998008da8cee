/*
 * Robolectric test of the ability analysis list reached from MainActivity's mine tab. The test
 * seeds answers into the user's server state under tiku.answers, and the list shows the share of
 * right answers for each knowledge point. Clicking a row's button starts practice with short KEY
 * 103 and puts that point's questions in AppState. With AppState mode set to 78, the test checks
 * that the first option on the question page has a click listener.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

/** Ability (mine → 能力分析, key 152): the share of right answers per knowledge point. */
@RunWith(RobolectricTestRunner.class)
public class AbilityFragmentTest {

	@Test
	@SuppressWarnings("unchecked")
	public void showsTheRightShareOfEachAnsweredPointAndPractisesOne() throws Exception {
		Backend.start();
		Store.User u = Backend.logIn("13900000152");
		// Maps question id to the answer string; it is created if absent so the same map lives in
		// the server's state, and LinkedHashMap keeps insertion order.
		Map<Integer, String> answers = (Map<Integer, String>) u.state.computeIfAbsent("tiku.answers", k -> new LinkedHashMap<>());
		answers.put(2, "ABC");
		answers.put(3, "A");
		answers.put(4, "C");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		((ViewGroup) main.findViewById(com.ixberix.tiku.zcsws.R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		main.findViewById(R.id.tv_slide_ability).performClick();
		Activity a = MyNoteFragmentTest.open(shadowOf(main).getNextStartedActivity());
		ListView list = (ListView) a.findViewById(R.id.gen_empty_data_container);
		// 税法原则 (questions 2 right, 3 wrong) and 税法要素 (question 4 right)
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Row text is percentage, newline, point name: one right out of two gives 50%, and one out
		// of one gives 100%.
		assertEquals("50%\n税法原则", ((TextView) row.findViewById(R.id.tk_knowledge_title_text)).getText().toString());
		assertEquals("100%\n税法要素", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tk_knowledge_title_text)).getText().toString());

		// as a review of wrong questions leaves it: read-only
		AppState.getInstance().mode = 78;
		// Mode 78 is set before the click so the practice started from this row sees it.
		row.findViewById(R.id.tk_knowledge_btn).performClick();
		Backend.settle();
		Intent practice = shadowOf(a).getNextStartedActivity();
		// The practice intent carries KEY 103, and questionList holds the two questions of the
		// first point, 2 and 3.
		assertEquals((short) 103, practice.getShortExtra("KEY", (short) 0));
		assertEquals(2, AppState.getInstance().questionList.size());
		Activity questions = MyNoteFragmentTest.open(practice);
		assertTrue(((ViewGroup) questions.findViewById(R.id.tk_q_options)).getChildAt(0).hasOnClickListeners());
	}
}

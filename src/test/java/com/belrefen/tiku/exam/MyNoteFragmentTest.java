/*
 * Robolectric tests for the notes screens. One test covers the user's own notes, reached from the
 * main activity. The other collects a question's note and checks that it appears under the
 * collected tab. Each test starts the stub Backend, logs in and drives real activities, calling
 * Backend.settle() after each action that may reach the backend and before asserting. The helpers
 * open, list and key are also used by the other test classes in this package. Pages pass data to
 * each other through the AppState singleton.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.NoteData;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.TikuActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** My notes (mine → 我的笔记): the user's notes and the notes the user collected. */
@RunWith(RobolectricTestRunner.class)
public class MyNoteFragmentTest {

	/**
	 * Every test depends on Backend.start() having run before it calls Backend.logIn.
	 */
	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** Starts the activity the intent names. */
	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws Exception {
		// The class is resolved from the intent's component, so the intent must be explicit; an
		// intent without a component throws a NullPointerException here.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, and settling afterwards
		// lets the first load finish before the caller reads views.
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		Backend.settle();
		return a;
	}

	static ListView list(ViewGroup container) {
		// The lookup is scoped to the given container because several tabs in one activity use the
		// same gen_empty_data_container id, and an unscoped search would return the first match.
		return (ListView) container.findViewById(R.id.gen_empty_data_container);
	}

	@Test
	public void mineOpensTheUsersNotesNewestFirst() throws Exception {
		Backend.logIn("13800000000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		((ViewGroup) main.findViewById(com.ixberix.tiku.zcsws.R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		main.findViewById(R.id.tv_slide_note).performClick();
		// The notes activity is rebuilt from the intent that MainActivity recorded as started.
		Activity notes = open(shadowOf(main).getNextStartedActivity());
		ListView mine = list((ViewGroup) notes.findViewById(R.id.tk_my_note_container));
		assertEquals(2, mine.getAdapter().getCount());
		ViewGroup row = (ViewGroup) mine.getAdapter().getView(0, null, mine);
		assertEquals("新法优于旧法是适用原则，不是基本原则。", ((TextView) row.findViewById(R.id.tk_note_content_text)).getText().toString());
		assertEquals("私密", ((TextView) row.findViewById(R.id.tk_note_permission_btn)).getText().toString());

		// a note opens its question with the analysis
		mine.performItemClick(row, 0, 0);
		Backend.settle();
		assertEquals((short) 103, shadowOf(notes).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		assertEquals(2, AppState.getInstance().questionList.get(0).getId());
		assertEquals(78, AppState.getInstance().mode);

		// a row bound to another note while collecting still shows that note
		TextView collect = (TextView) row.findViewById(R.id.tk_note_collect);
		NoteData other = (NoteData) mine.getAdapter().getItem(1);
		int count = other.getCollectCount();
		collect.performClick();
		mine.getAdapter().getView(1, row, mine);
		Backend.settle();
		// If note 1 had a count of c, the row must read "收藏 c" and note 1 must keep c, while note
		// 0's count becomes 1.
		assertEquals("收藏 " + count, collect.getText().toString());
		assertEquals(count, other.getCollectCount());
		assertEquals(1, ((NoteData) mine.getAdapter().getItem(0)).getCollectCount());
	}

	static Intent key(int key) {
		// The extra is cast to short because receivers read it with getShortExtra, which returns
		// the default 0 for an int extra.
		return new Intent(RuntimeEnvironment.application, TikuActivity.class).putExtra("KEY", (short) key);
	}

	@Test
	public void collectingAQuestionsNoteListsItUnderCollected() throws Exception {
		Backend.logIn("13900000201");
		// The notes page at key 200 is opened with question id 1 as AppState.currentQuestion.
		AppState.getInstance().currentQuestion = new AnswerRecord(new JSONObject("{\"id\":1,\"type\":1}"));
		Activity notes = open(key(200));
		ListView list = (ListView) notes.findViewById(R.id.gen_empty_data_container);
		assertEquals(1, list.getAdapter().getCount());
		TextView collect = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tk_note_collect);
		collect.performClick();
		Backend.settle();
		// The label shows the collect count returned after settling.
		assertEquals("收藏 4", collect.getText().toString());

		Activity mine = open(key(203));
		// Key 203 opens the user's notes, and tk_radio_collect_note switches to the collected tab,
		// which loads only after settling.
		mine.findViewById(R.id.tk_radio_collect_note).performClick();
		Backend.settle();
		ListView collected = list((ViewGroup) mine.findViewById(R.id.tk_collect_note_container));
		assertEquals(1, collected.getAdapter().getCount());
		// The collected note is drawn with its collect button already selected.
		assertTrue(collected.getAdapter().getView(0, null, collected).findViewById(R.id.tk_note_collect).isSelected());
	}
}

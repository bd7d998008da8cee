/*
 * Tests for the records screen at key 151, with history, favourites and wrong-question tabs.
 * Before each test the logged-in user's state map is seeded with two paper records, one favourite
 * and one wrong question, which the screen reads through the stub backend. The history tests
 * continue an unfinished paper, open a report and redo a finished paper. The wrong-question tests
 * cover review and removal, a double tap and leaving mid-load. Other tests check favourites
 * grouped by question type and an expired session.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.TikuActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import stubserver.Store;

/** Records (mine → 做题记录, key 151): paper history, favourites and wrong questions. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

	private Store.User user;

	@Before
	@SuppressWarnings("unchecked")
	public void setUp() throws Exception {
		Backend.start();
		// The suffix (int)(Math.random() * 89) + 10 runs from 10 to 98, so the number always keeps
		// its length. For example, 0.5 gives 44 + 10 = 54.
		user = Backend.logIn("139000001" + (10 + (int) (Math.random() * 89)));
		// Records are keyed by record id in insertion order. r1 has state 1 and no answers, while
		// r2 has state 0 and answer A for question 6. The relaxed JSON with unquoted keys and
		// single quotes is accepted by org.json.
		Map<String, JSONObject> records = (Map<String, JSONObject>) user.state.computeIfAbsent("tiku.records", k -> new LinkedHashMap<>());
		records.put("r1", new JSONObject("{record_id:'r1',paper_id:101,state:1,answers:{}}"));
		records.put("r2", new JSONObject("{record_id:'r2',paper_id:102,state:0,answers:{'6':'A'}}"));
		((Set<Integer>) user.state.computeIfAbsent("tiku.favor", k -> new LinkedHashSet<>())).add(3);
		((Set<Integer>) user.state.computeIfAbsent("tiku.wrong", k -> new LinkedHashSet<>())).add(4);
	}

	@Test
	public void historyContinuesAnUnfinishedPaper() throws Exception {
		Activity a = MyNoteFragmentTest.open(MyNoteFragmentTest.key(151));
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.tk_exam_layout).findViewById(R.id.gen_empty_data_container);
		// Both records appear, and group 0 is r2: its report button is hidden because it is
		// unfinished.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		View newest = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("税法一模拟考试（一）", ((TextView) newest.findViewById(R.id.tk_paper_title)).getText().toString());
		assertEquals(View.GONE, newest.findViewById(R.id.tk_repot_btn).getVisibility());

		newest.findViewById(R.id.tk_continue_btn).performClick();
		Backend.settle();
		assertEquals((short) 103, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		// Continuing loads r2 and restores its saved answer A into the first question.
		assertEquals("r2", AppState.getInstance().recordId);
		assertEquals("A", AppState.getInstance().questionList.get(0).getUserAnswer());

		View finished = list.getExpandableListAdapter().getGroupView(1, false, null, list);
		finished.findViewById(R.id.tk_repot_btn).performClick();
		// The report of finished record r1 opens KEY 7 and sets AppState.reportId.
		assertEquals((short) 7, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		assertEquals("r1", AppState.getInstance().reportId);
	}

	/** Chooses the wrong-question tab and gives its list once loaded. */
	private static ListView wrongList(Activity a) {
		a.findViewById(R.id.tk_radio_wrong).performClick();
		Backend.settle();
		// The lookup is scoped to the wrong-question frame because each tab's list shares the
		// gen_empty_data_container id.
		return (ListView) a.findViewById(R.id.tk_exam_wrong_frame).findViewById(R.id.gen_empty_data_container);
	}

	@Test
	public void wrongQuestionOpensForReviewInRemoveMode() throws Exception {
		Activity a = MyNoteFragmentTest.open(MyNoteFragmentTest.key(151));
		ListView list = wrongList(a);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tk_record_item_text)).getText().toString().startsWith("下列不属于税法构成要素"));
		list.performItemClick(null, 0, 0);
		Backend.settle();
		assertEquals((short) 103, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		// Opening from the wrong list sets the static removeWrongMode flag and questionType 130,
		// with question 4 first.
		assertTrue(QuestionFragment.removeWrongMode);
		assertEquals(130, AppState.getInstance().questionType);
		assertEquals(4, AppState.getInstance().questionList.get(0).getId());

		// The question page is built directly from key 103 and reads what the tap left in
		// AppState.
		Activity question = QuestionFragmentTest.page((short) 103).get();
		question.findViewById(R.id.tk_remove_wrong).performClick();
		Backend.settle();
		// Removing deletes question 4 from the server's wrong set and closes the page.
		assertFalse(stubserver.TikuEndpoints.wrong(user).contains(4));
		assertTrue(question.isFinishing());
	}

	@Test
	public void aWrongQuestionTappedTwiceOpensOnceAndItsPageMayBeLeftAtAnyTime() throws Exception {
		Activity a = MyNoteFragmentTest.open(MyNoteFragmentTest.key(151));
		ListView list = wrongList(a);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		Backend.settle();
		assertEquals((short) 103, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		// The second tap starts nothing, so the queue is empty after the first intent.
		assertNull(shadowOf(a).getNextStartedActivity());

		// left before its questions are ready
		Robolectric.buildActivity(TikuActivity.class, MyNoteFragmentTest.key(103)).create().start().destroy();
		Backend.settle();
		// left while removing the question
		list.performItemClick(null, 0, 0);
		Backend.settle();
		ActivityController<TikuActivity> question = QuestionFragmentTest.page((short) 103);
		question.get().findViewById(R.id.tk_remove_wrong).performClick();
		// The page is destroyed before the removal reply arrives, yet the removal still reaches
		// the server.
		question.pause().stop().destroy();
		Backend.settle();
		assertFalse(stubserver.TikuEndpoints.wrong(user).contains(4));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void historyRedoStartsANewAttemptAndKeepsTheReport() throws Exception {
		Activity a = MyNoteFragmentTest.open(MyNoteFragmentTest.key(151));
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.tk_exam_layout).findViewById(R.id.gen_empty_data_container);
		View finished = list.getExpandableListAdapter().getGroupView(1, false, null, list);
		finished.findViewById(R.id.tk_redo_btn).performClick();
		Backend.settle();
		assertEquals((short) 103, shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		// Redo creates a new record id for paper 101, while r1 keeps state 1 and its report can
		// still be opened.
		assertNotEquals("r1", AppState.getInstance().recordId);
		assertEquals(101, AppState.getInstance().currentPaper.getInt("paper_id"));
		JSONObject r1 = ((Map<String, JSONObject>) user.state.get("tiku.records")).get("r1");
		assertEquals(1, r1.getInt("state"));

		finished.findViewById(R.id.tk_repot_btn).performClick();
		Activity report = MyNoteFragmentTest.open(shadowOf(a).getNextStartedActivity());
		assertEquals("2025年税法一真题", ((TextView) report.findViewById(R.id.tk_report_paper_tltle)).getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void favouritesAreListedByQuestionType() throws Exception {
		((Set<Integer>) user.state.get("tiku.favor")).add(1);
		Activity a = MyNoteFragmentTest.open(MyNoteFragmentTest.key(151));
		a.findViewById(R.id.tk_radio_favor).performClick();
		View favor = a.findViewById(R.id.tk_exam_favor_frame);
		ListView list = (ListView) favor.findViewById(R.id.gen_empty_data_container);
		ViewGroup types = (ViewGroup) favor.findViewById(R.id.tk_record_qt_container);
		// 单选题 (question 1) and 判断题 (question 3); single choice first
		assertEquals(2, types.getChildCount());
		assertEquals(1, list.getAdapter().getCount());
		// The first type is selected on opening and its list holds one question; tapping the
		// second type reloads the list for 判断题.
		assertTrue(types.getChildAt(0).isSelected());
		types.getChildAt(1).performClick();
		Backend.settle();
		assertEquals("判断题", ((TextView) favor.findViewById(R.id.tk_question_type_text)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tk_record_item_text)).getText().toString().startsWith("税法适用原则就是税法基本原则"));
	}

	@Test
	public void anExpiredSessionLogsOutAndAsksToLogIn() throws Exception {
		// Logging the user out in the stub store makes the next request fail as expired. The app
		// then toasts, clears its own login and starts AccountActivity.
		Backend.server.store.logout(user);
		Activity a = MyNoteFragmentTest.open(MyNoteFragmentTest.key(151));
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(AccountManager.getInstance().isLogin());
		assertEquals(AccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Robolectric tests that failing requests on question bank screens hide the loading dialog and
 * show the server's message as a toast. Each test starts Backend and logs in one user. The first
 * test changes server state (records, notes) or sets AppState and
 * QuestionFragment.removeWrongMode, so that a report, a continued record, a wrong-book removal and
 * a note lookup each fail in turn. The second test ends the session on the server and expects the
 * paper list and the similar-question button to show the expiry toast and start AccountActivity.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CustomDialogActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** A failed request on the question bank's screens hides the spinner and shows why; an expired session logs out. */
@RunWith(RobolectricTestRunner.class)
public class FailurePathsTest {

	private Store.User user;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = Backend.logIn("13900000808");
	}

	/**
	 * Treats the latest dialog as the spinner: it must be hidden, and the latest toast must equal
	 * message.
	 */
	private static void assertSpinnerGoneWith(String message) {
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aServerMessageHidesTheSpinnerAndIsShown() throws Exception {
		Map<String, JSONObject> records = (Map<String, JSONObject>) user.state.computeIfAbsent("tiku.records", k -> new LinkedHashMap<>());
		// Record f1 is seeded with state 0 and no answers, for the report opened next with KEY 7.
		records.put("f1", new JSONObject("{record_id:'f1',paper_id:101,state:0,answers:{}}"));

		// a report of a paper not handed in
		AppState.getInstance().reportId = "f1";
		MyNoteFragmentTest.open(MyNoteFragmentTest.key(7));
		assertSpinnerGoneWith("还没有交卷");

		// continuing a record the server no longer has
		Activity history = MyNoteFragmentTest.open(MyNoteFragmentTest.key(151));
		// Removed after the history list has loaded it, so the row is still shown but continuing
		// it finds nothing on the server.
		records.remove("f1");
		ExpandableListView list = (ExpandableListView) history.findViewById(R.id.tk_exam_layout).findViewById(R.id.gen_empty_data_container);
		list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.tk_continue_btn).performClick();
		Backend.settle();
		assertSpinnerGoneWith("记录不存在");

		// removing a question that is not in the wrong book
		QuestionFragment.removeWrongMode = true;
		// A plain question page with one question, id 5, which was never put in the wrong book.
		AppState.getInstance().paperType = 0;
		AppState.getInstance().mode = 0;
		AppState.getInstance().questionType = -1;
		AppState.getInstance().questionList = new ArrayList<AnswerRecord>(Arrays.asList(
				new AnswerRecord(new JSONObject("{id:5,type:2,text:'t',options:['a','b'],answer:'A'}"))));
		Activity question = QuestionFragmentTest.page((short) 103).get();
		question.findViewById(R.id.tk_remove_wrong).performClick();
		Backend.settle();
		assertSpinnerGoneWith("这道题不在错题本里");
		// On this failure the question page stays open.
		assertFalse(question.isFinishing());
		// removeWrongMode is static, so it is reset to keep it from reaching later tests.
		QuestionFragment.removeWrongMode = false;

		// a note whose question is gone
		Activity notes = MyNoteFragmentTest.open(MyNoteFragmentTest.key(203));
		((List<JSONObject>) Backend.server.store.state.get("tiku.notes")).add(new JSONObject(
				"{id:900,question_id:999,paper_id:0,target_id:" + user.id + ",content:'x',is_public:0,send_time:1,collect_count:0}"));
		// Reopened after the note with question_id 999 is added, so the fresh list includes it;
		// opening it fails because no question 999 is seeded.
		notes = MyNoteFragmentTest.open(MyNoteFragmentTest.key(203));
		ListView mine = MyNoteFragmentTest.list((android.view.ViewGroup) notes.findViewById(R.id.tk_my_note_container));
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		Backend.settle();
		assertSpinnerGoneWith("题目不存在");
	}

	@Test
	public void anExpiredSessionLogsOut() throws Exception {
		AppState.getInstance().currentQuestion = new AnswerRecord(new JSONObject("{id:3,type:3,tags:[{id:2,name:'税法原则'}]}"));
		// Ends the session on the server while the client still holds its login, so the next
		// request fails as expired.
		Backend.server.store.logout(user);

		Activity papers = QuestionFragmentTest.page((short) 3).get();
		// The paper list (KEY 3) must stop its refresh indicator as well as show the toast.
		assertFalse(((SwipeRefreshLayout) papers.findViewById(com.belrefen.common.R.id.gen_empty_refresh_layout)).isShowingRefresh());
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNotNull(QuestionFragmentTest.started(papers, AccountActivity.class));

		Activity tag = Robolectric.buildActivity(CustomDialogActivity.class, MyNoteFragmentTest.key(104)
				.setClass(papers, CustomDialogActivity.class)).setup().get();
		// The tag dialog, KEY 104 on CustomDialogActivity, reads the currentQuestion set at the
		// start; its similar button meets the same expiry.
		tag.findViewById(R.id.tk_tag_smilar_btn).performClick();
		Backend.settle();
		assertSpinnerGoneWith("登录已过期，请重新登录");
		assertNotNull(QuestionFragmentTest.started(tag, AccountActivity.class));
	}
}

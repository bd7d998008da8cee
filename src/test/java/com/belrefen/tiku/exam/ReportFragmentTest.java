/*
 * Past-paper mock exam tests at key 3. A paper is started from the grid, then answered with a
 * countdown running. It is handed in from the answer sheet, or by the time-up dialog once the
 * countdown ends. The tests then check the report's score, rank, stats, recommendations and share
 * link. pastPapers logs in and fixes subject 1 before the grid page is built, and start follows
 * the tapped cell to its question page. Each test uses a different phone number, so each gets its
 * own user.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CourseDetailsActivity;
import com.ixberix.tiku.zcsws.TikuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** 组卷模考 (key 3): start a past paper, answer with the timer running, hand in, the server's report. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** Logs in and opens the past papers' first page of cells. */
	private static Activity pastPapers(String phone) {
		Backend.logIn(phone);
		AccountManager.getInstance().setSubjectId("1");
		return QuestionFragmentTest.page((short) 3).get();
	}

	/** Starts the paper of the cell at position and returns its question page. */
	private static Activity start(Activity list, int position) {
		GridView grid = (GridView) list.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
		// getView builds a fresh cell for the position, and its status button starts that paper.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_mocklist_item_status_btn).performClick();
		Backend.settle();
		// The looper is advanced by 300 ms after settling so that delayed work runs before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return QuestionFragmentTest.next(list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pastPaperHandedInShowsTheServersScore() {
		Activity list = pastPapers("13800000312");
		assertEquals(2, ((GridView) list.findViewById(com.belrefen.common.R.id.gen_empty_data_container)).getCount());
		Activity question = start(list, 0);
		// Paper 0 counts down from 1800.
		assertEquals(1800, AppState.getInstance().countDownTime);
		QuestionFragmentTest.choose(question, 0, 0); // 单选 A: right, 2 分
		QuestionFragmentTest.choose(question, 2, 1); // 判断 B: right, 1 分
		QuestionFragmentTest.choose(question, 3, 0); // 单选 A, answer C: wrong
		question.findViewById(R.id.tk_answer_sheet).performClick();
		Activity sheet = QuestionFragmentTest.next(question);
		sheet.findViewById(R.id.tk_submit_btn).performClick();
		Backend.settle();
		((DialogFragment) ((FragmentActivity) sheet).getSupportFragmentManager().findFragmentByTag("ConfirmDialog"))
				.getView().findViewById(com.belrefen.common.R.id.gen_dialog_confirm).performClick();
		Backend.settle();
		Activity report = QuestionFragmentTest.next(sheet);
		// Score 3 is 2 for the right single choice plus 1 for the right true-or-false; the wrong
		// answer to question 4 adds nothing.
		assertEquals("3", text(report, R.id.tk_report_score_text));
		assertEquals("2025年税法一真题", text(report, R.id.tk_report_paper_tltle));
		assertEquals("1", text(report, R.id.tk_report_rank_text));
		ListView stats = (ListView) report.findViewById(R.id.tk_report_stats_list);
		assertEquals(3, stats.getAdapter().getCount());
	}

	@Test
	public void recommendationsOpenTheirChapterOrCourse() {
		Activity question = start(pastPapers("13800000315"), 1);
		QuestionFragmentTest.choose(question, 0, 1); // 单选 B, answer A: wrong
		Activity report = QuestionFragmentTest.handIn(question);
		ListView rows = (ListView) report.findViewById(R.id.tk_report_recommend_lv);
		// Two recommendations follow the wrong answer. Row 1 opens CourseDetailsActivity, and row
		// 0 loads chapter 13 and opens a TikuActivity.
		assertEquals(2, rows.getAdapter().getCount()); // 第三章 消费税法, 税法一 精讲班
		rows.performItemClick(null, 1, 1);
		assertNotNull(QuestionFragmentTest.started(report, CourseDetailsActivity.class));
		rows.performItemClick(null, 0, 0);
		Backend.settle();
		assertNotNull(QuestionFragmentTest.started(report, TikuActivity.class));
		assertEquals(13, AppState.getInstance().currentPaper.optInt("chapter_id"));
	}

	@Test
	public void shareSendsTheRecordsReportPage() {
		Activity question = start(pastPapers("13800000316"), 0);
		QuestionFragmentTest.choose(question, 0, 0); // 单选 A: right, 2 分
		Activity report = QuestionFragmentTest.handIn(question);
		report.findViewById(R.id.tk_report_share_paper_btn).performClick();
		// The started intent wraps the send intent in EXTRA_INTENT, which is read back here.
		Intent send = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(report.getString(R.string.tk_share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The link is the server's base URL followed by "report/", the user id and "-1"; a user id
		// of 7 gives "report/7-1".
		assertEquals(Backend.server.baseUrl() + "report/" + Backend.server.store.byPhone("13800000316").id + "-1",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void timeUpHandsThePaperInAndOpensTheReport() {
		Activity question = start(pastPapers("13800000314"), 1);
		// Paper 1 counts down from 900 seconds.
		assertEquals(900, AppState.getInstance().countDownTime);
		QuestionFragmentTest.choose(question, 0, 0); // 单选 A: right, 2 分
		// Advancing 1000 seconds passes the 900-second limit, so the time-up dialog is shown on
		// the first page fragment's child manager.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
		Fragment page = ((FragmentActivity) question).getSupportFragmentManager().getFragments().get(0);
		DialogFragment timeUp = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ConfirmDialog");
		// The time-up dialog cannot be cancelled, so confirming is the only way forward.
		assertFalse(timeUp.isCancelable());
		timeUp.getView().findViewById(com.belrefen.common.R.id.gen_dialog_confirm).performClick();
		Backend.settle();
		Activity report = QuestionFragmentTest.next(question);
		assertEquals("2", text(report, R.id.tk_report_score_text));
		// The score 2 comes from the one right single choice, and the time spent shows the full
		// 900 seconds as 00:15:00.
		assertEquals("00:15:00", text(report, R.id.tk_report_tv_doquestion_time));
	}
}

/*
 * Chapter practice tests covering the chapter list, course switching and record clearing. They
 * also cover answering in the question pager, the answer sheet, handing in, the score and review
 * pages, and a tag's similar questions, plus AnswerRecord's multiple-choice check. Navigation is
 * simulated: a started intent is taken from shadowOf(...).getNextStartedActivity(), and next or
 * page builds a new TikuActivity from its KEY extra alone. Everything else passes between pages
 * through AppState and the logged-in user's state map, which tests seed and inspect directly.
 * Several static helpers here are reused by the record and report tests.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.tiku.widget.CustomViewPager;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CustomDialogActivity;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.PickChapterMediaActivity;
import com.ixberix.tiku.zcsws.TikuActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import stubserver.Store;

/** Chapter practice: load a section's paper, answer, use the answer sheet, hand in, see the score. */
@RunWith(RobolectricTestRunner.class)
public class QuestionFragmentTest {

	/**
	 * The stub store's user for the current test. Its state map holds answers, favourites and
	 * wrong questions under keys such as "tiku.answers".
	 */
	private Store.User user;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = Backend.logIn("13800000311");
	}

	/** 章节练习: the first section of the first chapter, as tapped in the chapter list. */
	private static Activity practice() {
		PickChapterMediaActivity pick = Robolectric.buildActivity(PickChapterMediaActivity.class).setup().get();
		Backend.settle();
		ExpandableListView chapters = (ExpandableListView) pick.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
		// Positions are flat list positions: clicking 0 expands the first chapter, so position 1
		// is then its first section.
		chapters.performItemClick(null, 0, 0);
		chapters.performItemClick(null, 1, 0);
		Backend.settle();
		// The main looper is advanced by 400 ms before the started intent is read, so tasks posted
		// with a delay up to that time have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return next(pick);
	}

	/**
	 * A callback that ignores every event, for loading a paper without any page listening.
	 */
	static class Quiet implements PaperLoader.Callback {
		public void showLoading(short task) {
		}

		public void onPaperReady(short task) {
		}

		public void onError(short task, int result, String msg) {
		}
	}

	static ActivityController<TikuActivity> page(short key) {
		// Only the KEY extra is carried over; other extras on a captured intent are not passed to
		// the rebuilt page.
		Intent i = new Intent().putExtra("KEY", key);
		ActivityController<TikuActivity> c = Robolectric.buildActivity(TikuActivity.class, i).setup();
		Backend.settle();
		return c;
	}

	/** Taps option n of the page shown for question q. */
	static void choose(Activity a, int q, int n) {
		CustomViewPager pager = (CustomViewPager) a.findViewById(R.id.tk_question_viewpager);
		// The page is switched without animation and then settled, so that the target page is
		// built and loaded.
		pager.setCurrentItem(q, false);
		Backend.settle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			// The pager keeps neighbouring pages as children, so the target is found by its
			// numbering. For q = 1 the text must start with "2.".
			if (((TextView) p.findViewById(R.id.tk_q_text)).getText().toString().startsWith((q + 1) + ".")) {
				((ViewGroup) p.findViewById(R.id.tk_q_options)).getChildAt(n).performClick();
				// Confirm is pressed only when visible and n is 1, so a multiple choice is entered
				// as choose(q, 1, 0) and then choose(q, 1, 1), giving AB and then confirming.
				if (p.findViewById(R.id.tk_q_confirm).getVisibility() == View.VISIBLE && n == 1) {
					p.findViewById(R.id.tk_q_confirm).performClick();
				}
			}
		}
	}

	/** The next activity of class c that from started, null when none. */
	static Intent started(Activity from, Class<?> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Every other intent taken from the queue along the way is discarded, so a later call
		// cannot see it.
		while (i != null && !c.getName().equals(i.getComponent().getClassName())) {
			i = shadowOf(from).getNextStartedActivity();
		}
		return i;
	}

	/** The confirm dialog shown by the activity or one of its pages. */
	static DialogFragment dialog(Activity a) {
		// Idling first lets pending fragment transactions commit before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
		Fragment d = fm.findFragmentByTag("ConfirmDialog");
		// When the activity's own manager has no ConfirmDialog, each top-level fragment's child
		// manager is searched. The result is null when no dialog exists.
		for (int i = 0; d == null && i < fm.getFragments().size(); i++) {
			d = fm.getFragments().get(i).getChildFragmentManager().findFragmentByTag("ConfirmDialog");
		}
		return (DialogFragment) d;
	}

	/** Hands the paper in from the answer sheet and returns the page that follows. */
	static Activity handIn(Activity question) {
		question.findViewById(R.id.tk_answer_sheet).performClick();
		Activity sheet = next(question);
		sheet.findViewById(R.id.tk_submit_btn).performClick();
		Backend.settle();
		// A ConfirmDialog appears only when the sheet is submitted with questions unanswered;
		// confirming it hands the paper in anyway.
		if (dialog(sheet) != null) { // some questions not answered
			dialog(sheet).getView().findViewById(com.belrefen.common.R.id.gen_dialog_confirm).performClick();
			Backend.settle();
		}
		return next(sheet);
	}

	/** Whether the first-use hint (CustomDialogActivity 108) was opened. */
	private static boolean hintShown(Activity from) {
		// Every pending CustomDialogActivity intent is consumed until one with KEY 108 is found.
		for (Intent i = started(from, CustomDialogActivity.class); i != null; i = started(from, CustomDialogActivity.class)) {
			if (i.getShortExtra("KEY", (short) 0) == 108) {
				return true;
			}
		}
		return false;
	}

	private static ChapterData group(ExpandableListView chapters, int i) {
		return (ChapterData) chapters.getExpandableListAdapter().getGroup(i);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void homeEntranceOpensTheChaptersOfTheSubjectAndTheCategoryChosen() throws Exception {
		// Seeding an answer for question 11 under subject 2 is what makes the first chapter show
		// progress 50.
		AccountManager.getInstance().setSubjectId("2");
		((Map<Integer, String>) user.state.computeIfAbsent("tiku.answers", k -> new LinkedHashMap<>())).put(11, "B");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		((GridView) main.findViewById(R.id.home_entrance_grid)).performItemClick(null, 0, 0);
		// The chapter activity is built from the intent MainActivity started, so it receives the
		// extras set by the entrance tap.
		ActivityController<PickChapterMediaActivity> pick = Robolectric.buildActivity(PickChapterMediaActivity.class,
				started(main, PickChapterMediaActivity.class)).setup();
		Backend.settle();
		ExpandableListView chapters = (ExpandableListView) pick.get().findViewById(com.belrefen.common.R.id.gen_empty_data_container);
		assertEquals("第一章 企业所得税法", group(chapters, 0).getTitle());
		assertEquals(50, group(chapters, 0).getProgress());
		assertTrue(hintShown(pick.get()));

		// clearing the course's records asks first
		pick.get().findViewById(R.id.tk_del_record_btn).performClick();
		// Clearing runs only after the confirm button is pressed; the answer for question 11 is
		// then gone and progress drops to 0.
		dialog(pick.get()).getView().findViewById(com.belrefen.common.R.id.gen_dialog_confirm).performClick();
		Backend.settle();
		assertFalse(((Map<Integer, String>) user.state.get("tiku.answers")).containsKey(11));
		assertEquals(0, group(chapters, 0).getProgress());

		pick.get().findViewById(R.id.titleText_pick).performClick();
		Activity category = MyNoteFragmentTest.open(started(pick.get(), TikuActivity.class));
		ListView courses = (ListView) category.findViewById(R.id.gen_empty_data_container);
		courses.performItemClick(null, 2, 2); // 涉税服务实务
		// The chapter page reloads for the newly chosen course only when it is resumed.
		pick.pause().resume();
		Backend.settle();
		assertEquals("第一章 税务登记代理", group(chapters, 0).getTitle());

		// the hint shows on the first use only
		Activity again = Robolectric.buildActivity(PickChapterMediaActivity.class).setup().get();
		Backend.settle();
		assertFalse(hintShown(again));
	}

	@Test
	public void chaptersLeftBeforeTheirCourseArrivesKeepTheCourseCleared() {
		// The activity is destroyed before the backend replies; the late reply must not set
		// AppState.courseTitle.
		Robolectric.buildActivity(PickChapterMediaActivity.class).create().start().stop().destroy();
		Backend.settle();
		assertNull(AppState.getInstance().courseTitle);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void answeringShowsTheResultTogglesTheFavouriteAndAsksBeforeLeaving() {
		Activity question = practice();
		choose(question, 0, 0); // 单选 A: right
		// Choosing the right answer A sets the static resultType to 2 and opens
		// CustomDialogActivity with KEY 106.
		assertEquals(2, QuestionFloatFragment.resultType);
		assertEquals(106, started(question, CustomDialogActivity.class).getShortExtra("KEY", (short) 0));
		question.findViewById(R.id.tk_favor).performClick();
		Backend.settle();
		assertTrue(((Set<Integer>) user.state.get("tiku.favor")).contains(1));

		// The back button opens a ConfirmDialog instead of finishing the page.
		question.findViewById(R.id.gen_btn_topleft).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog(question).isVisible());
		assertFalse(question.isFinishing());
	}

	static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// If no TikuActivity was started, i ends as null and the next statement throws.
		while (i != null && !TikuActivity.class.getName().equals(i.getComponent().getClassName())) {
			i = shadowOf(from).getNextStartedActivity();
		}
		return page(i.getShortExtra("KEY", (short) 0)).get();
	}

	@Test
	public void practiceAnswerSubmitAndSeeTheScore() {
		Activity question = practice();
		assertEquals(3, AppState.getInstance().questionList.size());
		// Question 1 is answered right and question 2 is answered wrong (AB where the answer is
		// ABC), while question 3 is left blank. The sheet therefore asks for confirmation, and the
		// result reads 1 right out of 3.
		choose(question, 0, 0); // 单选 A: right
		choose(question, 1, 0);
		choose(question, 1, 1); // 多选 AB of ABC: wrong
		Activity result = handIn(question);
		assertTrue(question.isFinishing());
		assertEquals("1 题", ((TextView) result.findViewById(R.id.tk_num_right)).getText().toString());
		assertEquals("3 题", ((TextView) result.findViewById(R.id.tk_num_size)).getText().toString());
		assertTrue(stubserver.TikuEndpoints.wrong(user).contains(2));
		// Only the answered wrong question 2 is added to the wrong set; unanswered question 3 is
		// not.
		assertFalse(stubserver.TikuEndpoints.wrong(user).contains(3));

		// the wrong ones with their analysis, read-only
		result.findViewById(R.id.tk_analysis_wrong).performClick();
		Activity review = next(result);
		// The review holds 2 questions, the 3 handed in less the 1 answered right.
		assertEquals(2, AppState.getInstance().questionList.size());
		View page = ((CustomViewPager) review.findViewById(R.id.tk_question_viewpager)).getChildAt(0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tk_q_analysis).getVisibility());
		// Options with no click listener mean the review page is read-only.
		assertFalse(((ViewGroup) page.findViewById(R.id.tk_q_options)).getChildAt(0).hasOnClickListeners());
	}

	@Test
	public void answerSheetJumpsToTheTappedQuestion() {
		ChapterData section = new ChapterData();
		section.setId(111);
		// The paper for section 111 is loaded directly into AppState through PaperLoader, skipping
		// the chapter list.
		new PaperLoader().loadPaper(section, new Quiet());
		Backend.settle();
		ActivityController<TikuActivity> question = page((short) 103);
		question.get().findViewById(R.id.tk_answer_sheet).performClick();
		Activity sheet = next(question.get());
		GridView grid = (GridView) sheet.findViewById(R.id.tk_submit_grid);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		// Tapping a cell closes the sheet at once, and the question page moves to item 2 only when
		// it is resumed.
		assertTrue(sheet.isFinishing());
		question.pause().resume();
		Backend.settle();
		assertEquals(2, ((CustomViewPager) question.get().findViewById(R.id.tk_question_viewpager)).getCurrentItem());
	}

	@Test
	public void tagOfAnAnsweredQuestionOpensItsSimilarQuestions() {
		Activity question = practice();
		choose(question, 2, 1); // 判断 B, 标签 税法原则
		CustomViewPager pager = (CustomViewPager) question.findViewById(R.id.tk_question_viewpager);
		// Every pager child is checked because tags are shown only on an answered page, and it is
		// not known which child holds question 3.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup tags = (ViewGroup) pager.getChildAt(i).findViewById(R.id.tk_q_tags);
			if (tags.getVisibility() == View.VISIBLE && tags.getChildCount() > 0) {
				tags.getChildAt(0).performClick();
			}
		}
		Intent i = shadowOf(question).getNextStartedActivity();
		// The loop assumes a CustomDialogActivity was started; if none was, i becomes null and
		// this throws.
		while (!CustomDialogActivity.class.getName().equals(i.getComponent().getClassName())) {
			i = shadowOf(question).getNextStartedActivity();
		}
		Activity tag = Robolectric.buildActivity(CustomDialogActivity.class, i).setup().get();
		assertEquals("税法原则", ((TextView) tag.findViewById(R.id.tk_tag_title)).getText().toString());
		tag.findViewById(R.id.tk_tag_smilar_btn).performClick();
		Backend.settle();
		// The similar questions for the tag replace AppState.questionList with the single question
		// id 2.
		assertEquals(1, AppState.getInstance().questionList.size());
		assertEquals(2, AppState.getInstance().questionList.get(0).getId());
		Activity similar = next(tag);
		choose(similar, 0, 0);
		choose(similar, 0, 1); // 多选 AB of ABC: wrong
		Activity result = handIn(similar);
		// The wrong multiple-choice answer gives 0 right out of 1, and question 2 stays in the
		// wrong set.
		assertEquals("0 题", ((TextView) result.findViewById(R.id.tk_num_right)).getText().toString());
		assertEquals("1 题", ((TextView) result.findViewById(R.id.tk_num_size)).getText().toString());
		assertTrue(stubserver.TikuEndpoints.wrong(user).contains(2));
	}

	@Test
	public void multipleChoiceCountsOnlyTheFullSetInAnyOrder() throws Exception {
		AnswerRecord q = new AnswerRecord(new JSONObject("{\"id\":9,\"type\":2,\"answer\":\"ABC\"}"));
		assertFalse(q.isCorrect());
		// Unanswered, getCheckedStatus is 1; with the partial answer AB it becomes 2.
		assertEquals(1, q.getCheckedStatus());
		q.setUserAnswer("CBA");
		// Order is ignored, so CBA matches ABC. A subset (AB) or a superset (ABCD) does not match.
		assertTrue(q.isCorrect());
		q.setUserAnswer("AB");
		assertFalse(q.isCorrect());
		assertEquals(2, q.getCheckedStatus());
		q.setUserAnswer("ABCD");
		assertFalse(q.isCorrect());
	}
}

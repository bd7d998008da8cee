package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.tiku.widget.CustomViewPager;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CustomDialogActivity;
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

import stubserver.Store;

/** Chapter practice: load a section's paper, answer, use the answer sheet, hand in, see the score. */
@RunWith(RobolectricTestRunner.class)
public class QuestionFragmentTest {

	private Store.User user;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = MyNoteFragmentTest.logIn("13800000311");
	}

	/** 章节练习: the first section of the first chapter, as tapped in the chapter list. */
	private static Activity practice() {
		PickChapterMediaActivity pick = Robolectric.buildActivity(PickChapterMediaActivity.class).setup().get();
		Backend.settle();
		ExpandableListView chapters = (ExpandableListView) pick.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
		chapters.performItemClick(null, 0, 0);
		chapters.performItemClick(null, 1, 0);
		Backend.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return next(pick);
	}

	static class Quiet implements PaperLoader.Callback {
		public void showLoading(short task) {
		}

		public void onPaperReady(short task) {
		}

		public void onError(short task, int result, String msg) {
		}
	}

	static ActivityController<TikuActivity> page(short key) {
		Intent i = new Intent().putExtra("KEY", key);
		ActivityController<TikuActivity> c = Robolectric.buildActivity(TikuActivity.class, i).setup();
		Backend.settle();
		return c;
	}

	/** Taps option n of the page shown for question q. */
	static void choose(Activity a, int q, int n) {
		CustomViewPager pager = (CustomViewPager) a.findViewById(R.id.tk_question_viewpager);
		pager.setCurrentItem(q, false);
		Backend.settle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			if (((TextView) p.findViewById(R.id.tk_q_text)).getText().toString().startsWith((q + 1) + ".")) {
				((ViewGroup) p.findViewById(R.id.tk_q_options)).getChildAt(n).performClick();
				if (p.findViewById(R.id.tk_q_confirm).getVisibility() == View.VISIBLE && n == 1) {
					p.findViewById(R.id.tk_q_confirm).performClick();
				}
			}
		}
	}

	static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && !TikuActivity.class.getName().equals(i.getComponent().getClassName())) {
			i = shadowOf(from).getNextStartedActivity();
		}
		return page(i.getShortExtra("KEY", (short) 0)).get();
	}

	@Test
	public void practiceAnswerSubmitAndSeeTheScore() {
		Activity question = practice();
		assertEquals(3, AppState.getInstance().questionList.size());
		choose(question, 0, 0); // 单选 A: right
		choose(question, 1, 0);
		choose(question, 1, 1); // 多选 AB of ABC: wrong
		question.findViewById(R.id.tk_answer_sheet).performClick();
		Activity sheet = next(question);
		sheet.findViewById(R.id.tk_submit_btn).performClick();
		Backend.settle();
		((DialogFragment) ((FragmentActivity) sheet).getSupportFragmentManager().findFragmentByTag("ConfirmDialog"))
				.getView().findViewById(com.belrefen.common.R.id.gen_dialog_confirm).performClick();
		Backend.settle();
		assertTrue(question.isFinishing());
		Activity result = next(sheet);
		assertEquals("1 题", ((TextView) result.findViewById(R.id.tk_num_right)).getText().toString());
		assertEquals("3 题", ((TextView) result.findViewById(R.id.tk_num_size)).getText().toString());
		assertTrue(stubserver.TikuEndpoints.wrong(user).contains(2));
		assertFalse(stubserver.TikuEndpoints.wrong(user).contains(3));
	}

	@Test
	public void answerSheetJumpsToTheTappedQuestion() {
		ChapterData section = new ChapterData();
		section.setId(111);
		new PaperLoader().loadPaper(section, new Quiet());
		Backend.settle();
		ActivityController<TikuActivity> question = page((short) 103);
		question.get().findViewById(R.id.tk_answer_sheet).performClick();
		Activity sheet = next(question.get());
		GridView grid = (GridView) sheet.findViewById(R.id.tk_submit_grid);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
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
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup tags = (ViewGroup) pager.getChildAt(i).findViewById(R.id.tk_q_tags);
			if (tags.getVisibility() == View.VISIBLE && tags.getChildCount() > 0) {
				tags.getChildAt(0).performClick();
			}
		}
		Intent i = shadowOf(question).getNextStartedActivity();
		while (!CustomDialogActivity.class.getName().equals(i.getComponent().getClassName())) {
			i = shadowOf(question).getNextStartedActivity();
		}
		Activity tag = Robolectric.buildActivity(CustomDialogActivity.class, i).setup().get();
		assertEquals("税法原则", ((TextView) tag.findViewById(R.id.tk_tag_title)).getText().toString());
		tag.findViewById(R.id.tk_tag_smilar_btn).performClick();
		Backend.settle();
		assertEquals(1, AppState.getInstance().questionList.size());
		assertEquals(2, AppState.getInstance().questionList.get(0).getId());
		assertEquals(103, shadowOf(tag).getNextStartedActivity().getShortExtra("KEY", (short) 0));
	}

	@Test
	public void multipleChoiceCountsOnlyTheFullSetInAnyOrder() throws Exception {
		AnswerRecord q = new AnswerRecord(new JSONObject("{\"id\":9,\"type\":2,\"answer\":\"ABC\"}"));
		assertFalse(q.isCorrect());
		assertEquals(1, q.getCheckedStatus());
		q.setUserAnswer("CBA");
		assertTrue(q.isCorrect());
		q.setUserAnswer("AB");
		assertFalse(q.isCorrect());
		assertEquals(2, q.getCheckedStatus());
		q.setUserAnswer("ABCD");
		assertFalse(q.isCorrect());
	}
}

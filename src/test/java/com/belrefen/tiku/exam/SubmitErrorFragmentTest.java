/*
 * Drives the error-report flow from a question page: a logged-in user loads chapter 12's paper,
 * opens question page 103, taps the report button, picks the second error type, types a
 * description and submits. The test then reads the report the server recorded and checks its
 * question id, type and text.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.model.ChapterData;
import com.ixberix.tiku.zcsws.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TikuEndpoints;

/** 纠错 from the question page: type and description reach the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitErrorFragmentTest {

	@Test
	public void reportsAnErrorInTheShownQuestion() throws Exception {
		Backend.start();
		Backend.logIn("13800000313");
		ChapterData chapter = new ChapterData();
		chapter.setId(12);
		new PaperLoader().loadPaper(chapter, new QuestionFragmentTest.Quiet());
		Backend.settle();
		Activity question = QuestionFragmentTest.page((short) 103).get();
		question.findViewById(R.id.tk_submit_err).performClick();
		Activity error = QuestionFragmentTest.next(question);
		((RadioGroup) error.findViewById(R.id.tk_err_group)).check(R.id.tk_err_btn2);
		((EditText) error.findViewById(R.id.tk_err_edittext)).setText("答案应为B");
		// Counting the recorded errors first makes the new report the one at index before, even if
		// earlier tests left reports on the same server.
		int before = TikuEndpoints.errors(Backend.server).size();
		error.findViewById(R.id.tk_err_btn).performClick();
		Backend.settle();
		// The error page is expected to close itself once the report has been sent.
		assertTrue(error.isFinishing());
		JSONObject e = TikuEndpoints.errors(Backend.server).get(before);
		assertEquals(6, e.getInt("question_id"));
		assertEquals(2, e.getInt("type"));
		assertEquals("答案应为B", e.getString("content"));
	}
}

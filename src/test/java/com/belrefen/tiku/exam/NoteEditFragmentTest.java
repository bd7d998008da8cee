/*
 * A single test writes a private note on the question being answered. It opens the notes page (key
 * 200) for question id 1 and starts the editor from the top-right button. It checks that an empty
 * note is refused with a toast, chooses the lock option on the permission page and saves. It then
 * resumes the notes page to check that the new note is listed first and that the button label has
 * changed.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.ixberix.tiku.zcsws.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Writing a note on the question being answered (question page → notes 200 → edit 201). */
@RunWith(RobolectricTestRunner.class)
public class NoteEditFragmentTest {

	@Test
	public void aPrivateNoteIsSavedAndListedFirst() throws Exception {
		Backend.start();
		Backend.logIn("13900000200");
		AppState.getInstance().currentQuestion = new AnswerRecord(new JSONObject("{\"id\":1,\"type\":1}"));
		// The notes activity is kept as a controller rather than as an Activity so that
		// pause().resume() can later make it reload its list.
		ActivityController<?> notes = Robolectric.buildActivity(com.ixberix.tiku.zcsws.TikuActivity.class,
				MyNoteFragmentTest.key(200)).setup();
		Backend.settle();
		TextView add = (TextView) notes.get().findViewById(R.id.gen_btn_topright);
		assertEquals("写笔记", add.getText().toString());
		add.performClick();
		Activity edit = MyNoteFragmentTest.open(shadowOf(notes.get()).getNextStartedActivity());

		edit.findViewById(R.id.gen_btn_topright).performClick();
		// Saving with no text only shows this toast; the editor stays open.
		assertEquals("请输入笔记内容", ShadowToast.getTextOfLatestToast());

		edit.findViewById(R.id.tk_note_permiss_btn).performClick();
		Activity permission = MyNoteFragmentTest.open(shadowOf(edit).getNextStartedActivity());
		permission.findViewById(R.id.tk_note_permiss_lock_radio).performClick();
		// Choosing the lock option finishes the permission page straight away, returning to the
		// editor.
		assertTrue(permission.isFinishing());
		((EditText) edit.findViewById(R.id.tk_note_edit)).setText("借贷记账法：有借必有贷");
		edit.findViewById(R.id.gen_btn_topright).performClick();
		Backend.settle();
		assertTrue(edit.isFinishing());

		// The list is asserted only after this pause and resume, because the new note appears when
		// the page reloads.
		notes.pause().resume();
		ListView list = (ListView) notes.get().findViewById(R.id.gen_empty_data_container);
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tk_note_content_text);
		assertEquals("借贷记账法：有借必有贷", first.getText().toString());
		assertEquals("编辑笔记", add.getText().toString());
		// isPublic is a static field, so the chosen permission outlives the editor activity that
		// set it.
		assertEquals(false, NoteEditFragment.isPublic);
	}
}

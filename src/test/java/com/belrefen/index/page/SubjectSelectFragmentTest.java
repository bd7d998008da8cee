/*
 * Checks the subject dialog opened from the home title. The subject id is set to "1", and
 * MainActivity is started and settled so the project's subjects are loaded. The dialog is then
 * built with key 1 and must list 4 subjects. Picking the third subject must close the dialog,
 * change the id held by AccountManager and write it to the "subject_id" preference.
 */
package com.belrefen.index.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.db.UserPreferences;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.CustomDialogActivity;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home title's subject dialog (CustomDialogActivity 1). */
@RunWith(RobolectricTestRunner.class)
public class SubjectSelectFragmentTest {

	@Test
	public void listsTheSubjectsAndKeepsThePick() throws Exception {
		Backend.start();
		// A subject id must be set before MainActivity starts, so that the start can load the
		// project's subjects.
		AccountManager.getInstance().setSubjectId("1");
		// the start loads the project's subjects
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		// The dialog is built after settle because its list is filled from what the main start
		// loaded.
		Intent i = new Intent(RuntimeEnvironment.application, CustomDialogActivity.class).putExtra("KEY", (short) 1);
		Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, i).setup().get();
		ListView list = (ListView) dialog.findViewById(R.id.subjects_list);
		assertEquals(4, list.getAdapter().getCount());
		// Position 2 is the third subject, whose id is "3" as the next two checks expect.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		// The pick closes the dialog at once; no server reply is awaited.
		assertTrue(dialog.isFinishing());
		assertEquals("3", AccountManager.getInstance().getSubjectId());
		assertEquals("3", UserPreferences.getPrefs(dialog).getString("subject_id", null));
	}
}

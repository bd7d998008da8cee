/*
 * Robolectric tests of the settings page, opened as SettingsActivity with short KEY 1 after each
 * test starts Backend and logs in a new user. That user's server record is kept in user. The tests
 * cover the push switch's round trip through server state and MainActivity's home load, cache size
 * display and clearing, and the hotline confirm dialog. They also cover the update alert and the
 * file it opens, and logout returning the mine tab to its logged-out text. Backend.settle follows
 * every launch or click before assertions.
 */
package com.belrefen.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.common.util.PrefUtils;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.MineTabTest;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipInputStream;

import stubserver.Store;

/** Settings (mine tab → SettingsActivity 1): push switch, cache, hotline, version, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	/**
	 * Server-side record of the logged-in user; its state map is read to see what the page sent.
	 */
	private Store.User user;
	private Activity page;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = Backend.logIn(MineTabTest.newPhone());
	}

	private void open() {
		page = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("KEY", (short) 1)).setup().get();
		Backend.settle();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Reads SlideSwitcher's private boolean field open by reflection to get the switch position;
	 * it throws if the field is renamed.
	 */
	private static boolean isOpen(SlideSwitcher s) throws Exception {
		Field open = SlideSwitcher.class.getDeclaredField("open");
		open.setAccessible(true);
		return open.getBoolean(s);
	}

	/**
	 * Creates dir if needed and writes a file of that many zero bytes, named after its size (for
	 * example f1024), so its deletion can be checked afterwards.
	 */
	private static void write(File dir, int bytes) throws Exception {
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "f" + bytes));
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void pushSwitchIsSavedOnTheServerAndShownAgain() throws Exception {
		// MainActivity is built first so its home data is loaded before the settings page shows
		// the switch.
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		open();
		SlideSwitcher push = (SlideSwitcher) page.findViewById(R.id.switch_btn);
		push.performClick();
		Backend.settle();
		// One click turns the switch off, and the server state then holds push_open as FALSE.
		assertEquals(Boolean.FALSE, user.state.get("push_open"));
		// opened again: the home data loaded at start follows the switch
		open();
		assertFalse(isOpen((SlideSwitcher) page.findViewById(R.id.switch_btn)));

		// the home data brings the server's setting back, over the local one
		PrefUtils.putBoolean(page, "open_push", true);
		// With the local preference forced to true, loading home again still gives an off switch,
		// so the server value wins over the local one.
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		open();
		assertFalse(isOpen((SlideSwitcher) page.findViewById(R.id.switch_btn)));
	}

	@Test
	public void cacheHotlineAndVersion() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// 2048 bytes in the image cache folder plus 1024 in the cache root give (2048 + 1024) /
		// 1024 = 3.0, shown as 3.0K.
		write(new File(cache, "image_manager_disk_cache"), 2048);
		write(cache, 1024);
		open();
		assertEquals("3.0K", text(R.id.cache_size_text));
		page.findViewById(R.id.st_clear_cache).performClick();
		Backend.settle();
		// After clearing, the size reads 0K with no decimal, a toast confirms it, and the root
		// file is gone.
		assertEquals("0K", text(R.id.cache_size_text));
		assertEquals(page.getString(R.string.st_clear_cache_end), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(cache, "f1024").exists());

		assertEquals("400-800-1234", text(R.id.hotline_text));
		page.findViewById(R.id.st_hotline).performClick();
		Backend.settle();
		// The confirm dialog repeats the hotline number shown on the page; it is closed with its
		// cancel button before the version checks.
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("确定拨打客服热线400-800-1234吗？",
				((TextView) call.findViewById(R.id.gen_dialog_message)).getText().toString());
		call.findViewById(R.id.gen_dialog_cancel).performClick();

		// The installed version reads 1.0.0 while the server offers a newer one, so tapping update
		// shows the update alert.
		assertEquals("1.0.0", text(R.id.tv_version_code));
		page.findViewById(R.id.st_update).performClick();
		Backend.settle();
		// the stand-in has version 2
		assertEquals(page.getString(R.string.ac_update_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void updateOpensTheNewVersionsFile() throws Exception {
		open();
		page.findViewById(R.id.st_update).performClick();
		Backend.settle();
		// button1 is the alert's positive button; accepting it starts an activity whose data
		// string is a URL.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.button1).performClick();
		Backend.settle();
		// Opens that URL and expects the APK MIME type and a zip whose first entry is named
		// version_code.
		URLConnection file = new URL(shadowOf(page).getNextStartedActivity().getDataString()).openConnection();
		assertEquals("application/vnd.android.package-archive", file.getContentType());
		assertEquals("version_code", new ZipInputStream(file.getInputStream()).getNextEntry().getName());
	}

	@Test
	public void logOutShowsTheMineTabLoggedOut() {
		// The mine tab is the fourth child of gp_category; after it is shown, MainActivity is
		// paused and stopped, as when the settings page covers it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		((ViewGroup) main.get().findViewById(R.id.gp_category)).getChildAt(3).performClick();
		Backend.settle();
		main.pause().stop();
		open();
		page.findViewById(R.id.logout).performClick();
		Backend.settle();
		// Confirming in the dialog logs out and finishes the settings page.
		ShadowDialog.getLatestDialog().findViewById(R.id.gen_dialog_confirm).performClick();
		Backend.settle();
		assertFalse(AccountManager.getInstance().isLogin());
		assertEquals(true, page.isFinishing());

		// Restarting MainActivity makes the mine tab show the ac_hi_login greeting and the
		// placeholder "- -" for the solved count.
		main.restart().resume();
		Backend.settle();
		assertEquals(page.getString(R.string.ac_hi_login),
				((TextView) main.get().findViewById(R.id.usernameText)).getText().toString());
		assertEquals("- -", ((TextView) main.get().findViewById(R.id.mine_tv_do_problems_num)).getText().toString());
	}
}

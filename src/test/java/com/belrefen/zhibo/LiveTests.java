package com.belrefen.zhibo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.db.UserPreferences;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.MainActivity;
import com.ixberix.tiku.zcsws.ZhiboActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import stubserver.CourseEndpoints;
import stubserver.Store;

/** Steps the live tests share. */
public final class LiveTests {

	static MainActivity main() throws Exception {
		Backend.start();
		com.belrefen.zhibo.adapter.LiveManager.reset();
		AccountManager.getInstance().setSubjectId("1");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		return a;
	}

	/** Logs the seed user in on the server and in the app; returns the user's id. */
	static int login() throws Exception {
		Backend.start();
		Store.User u = Backend.server.store.login("13800000000", "123456");
		account("" + u.id, u.sessionId);
		return u.id;
	}

	/** The account the login screen would have saved. */
	static void account(String userId, String token) {
		UserPreferences.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("user_id", userId)
				.putString("token", token).putString("subject_id", "1").commit();
		AccountManager.getInstance().updateUserInfo(RuntimeEnvironment.getApplication());
	}

	static void logout() {
		account("0", "");
	}

	static void book(int user, long liveId) {
		CourseEndpoints.liveBookings(Backend.server).computeIfAbsent("" + liveId, k -> new java.util.HashSet<>()).add(user);
	}

	/** The activity the given one started last, for a ZhiboActivity its KEY. */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static ZhiboActivity open(Intent i) {
		ZhiboActivity a = Robolectric.buildActivity(ZhiboActivity.class, i).setup().get();
		Backend.settle();
		return a;
	}

	/** Opens the detail of the live (key 3) as the list rows do. */
	static ZhiboActivity detail(long liveId) throws Exception {
		Backend.start();
		com.belrefen.zhibo.model.LiveInfo live = new com.belrefen.zhibo.model.LiveInfo();
		live.liveId = liveId;
		com.belrefen.zhibo.adapter.LiveManager.getInstance().selectedItem = live;
		return open(new Intent().putExtra("KEY", (short) 3));
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.gen_empty_data_container);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What the server answers for the url, as text (ISO-8859-1 for bytes). */
	public static String fetch(String url) throws Exception {
		java.net.URLConnection c = new java.net.URL(url).openConnection();
		boolean text = c.getContentType().contains("UTF-8");
		java.io.InputStream in = c.getInputStream();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toString(text ? "UTF-8" : "ISO-8859-1");
	}
}

package com.ixberix.tiku.zcsws;

import android.os.Looper;

import com.belrefen.account.manager.AccountManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The backend stand-in shared by the tests and the start: started once per Robolectric sandbox on
 * a free loopback port with stubs/server/data; tiku.base.url points at it before any request
 * class of the sandbox reads it.
 */
public final class Backend {
	public static StubServer server;

	public static synchronized StubServer start() throws java.io.IOException {
		if (server == null) {
			server = StubServer.start(0, new File("stubs/server/data"));
		}
		System.setProperty("tiku.base.url", server.baseUrl());
		return server;
	}

	/** Registers the phone's user on the stand-in if needed and logs it in on the app, subject 1. */
	public static Store.User logIn(String phone) {
		Store.User u = server.store.byPhone(phone);
		if (u == null) {
			u = server.store.register(phone, "secret1", "学员" + phone.substring(7));
		}
		server.store.login(phone, u.password);
		AccountManager am = new AccountManager();
		am.setUserId("" + u.id);
		am.setToken(u.sessionId);
		am.setPhone(phone);
		am.setNickname(u.nickname);
		am.setSubjectId("1");
		AccountManager.getInstance().save(RuntimeEnvironment.getApplication(), am);
		return u;
	}

	/**
	 * Lets request threads finish and runs what they post to the main looper: at least 1.5 s, and
	 * on while a request thread (BaseTask-*) is still running, up to 10 s.
	 */
	public static void settle() {
		for (int i = 0; i < 200; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			boolean running = requestRunning();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (i >= 29 && !running) {
				return;
			}
		}
	}

	private static boolean requestRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("BaseTask-") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}
}

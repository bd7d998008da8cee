package com.ixberix.tiku.zcsws;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;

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

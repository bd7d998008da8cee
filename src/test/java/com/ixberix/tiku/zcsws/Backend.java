package com.ixberix.tiku.zcsws;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;

import stubserver.StubServer;

/**
 * The backend stand-in shared by every test and the start: started once for the JVM on a free
 * loopback port with stubs/server/data, before any request class reads tiku.base.url.
 */
public final class Backend {
	public static StubServer server;

	public static synchronized StubServer start() throws java.io.IOException {
		if (System.getProperty("tiku.base.url") == null) {
			server = StubServer.start(0, new File("stubs/server/data"));
			System.setProperty("tiku.base.url", server.baseUrl());
		}
		return server;
	}

	/** Lets request threads finish and runs what they post to the main looper (bounded). */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): no push service here; it only
 * records that the app reported its start.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private boolean started;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** Reports the app start to the push service (here: remembers it). */
	public void onAppStart() {
		started = true;
	}
}

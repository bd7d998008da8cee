package com.belrefen.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * A worker thread that runs onDoing() and hands its events to the listener on the main thread.
 */
public abstract class EventThread extends Thread {

	protected ThreadEventListener callback;
	protected short type;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public EventThread(ThreadEventListener listener, short type) {
		this.callback = listener;
		this.type = type;
	}

	/** the thread's work */
	public abstract void onDoing();

	@Override
	public void run() {
		onDoing();
	}

	/** hands the event code, with what it carries, to the listener on the main thread */
	protected void sendEvent(final short code, final Object... args) {
		final ThreadEventListener l = callback;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onEvent(type, code, args);
				}
			});
		}
	}
}

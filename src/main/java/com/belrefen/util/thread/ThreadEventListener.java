package com.belrefen.util.thread;

/**
 * Receives the events of an EventThread: its type, the event code and what the event carries.
 */
public interface ThreadEventListener {
	void onEvent(short type, short code, Object... args);
}

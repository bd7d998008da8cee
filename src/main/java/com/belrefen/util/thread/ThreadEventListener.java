package com.belrefen.util.thread;

/**
 * Receives the events of an EventThread: its type and the event code.
 */
public interface ThreadEventListener {
	void onEvent(short type, short code);
}

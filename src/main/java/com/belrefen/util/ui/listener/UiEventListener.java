package com.belrefen.util.ui.listener;

/**
 * Receives ui events (an event id and its arguments) from fragments, adapters and item views.
 */
public interface UiEventListener {

	void update(short id, Object... args);
}

package com.belrefen.util.ui.listener;

import android.view.View;

/**
 * Receives view events: the view that caused it (may be null) and the event number.
 */
public interface MediaEventListener {

	void onEvent(View v, int event);
}

package com.belrefen.util.ui;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window setup for pages with a text input: the content resizes above the soft keyboard.
 */
public final class WindowHelper {

	public static void init(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}

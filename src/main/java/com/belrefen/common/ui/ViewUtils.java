/*
 * Sets a view VISIBLE, or GONE so that it also gives up its layout space.
 */
package com.belrefen.common.ui;

import android.view.View;

/**
 * Shows and hides views.
 */
public final class ViewUtils {

	public static void show(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void hide(View view) {
		view.setVisibility(View.GONE);
	}
}

/*
 * Keeps one context so callers can show a short toast from either a string or a string resource id
 * without passing the context each time.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastHelper {

	private final Context context;

	public ToastHelper(Context context) {
		this.context = context;
	}

	public void show(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void show(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Reads and writes boolean flags in the app's default shared preferences, fetched again from the
 * given context on each call.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Boolean switches of the app, kept in the default preferences.
 */
public final class PrefUtils {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply updates the in-memory value at once and writes to disk in the background, so no
		// write failure is reported.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value)
				.apply();
	}
}

package com.belrefen.util.popup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each popup ad is shown once: the ids shown are kept in the preferences.
 */
public final class PopupChecker {

	/** True, and the id is noted as shown, when the popup was not shown before. */
	public static boolean check(Context context, int id) {
		SharedPreferences sp = context.getSharedPreferences("popup_ads", Context.MODE_PRIVATE);
		String key = String.valueOf(id);
		if (sp.getBoolean(key, false)) {
			return false;
		}
		sp.edit().putBoolean(key, true).apply();
		return true;
	}
}

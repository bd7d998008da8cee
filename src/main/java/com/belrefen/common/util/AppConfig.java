package com.belrefen.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.belrefen.account.model.Subject;

import java.util.List;

/**
 * Process-wide settings. The values are taken from the system when the class loads, so they are
 * ready before any screen reads them.
 */
public final class AppConfig {

	public static float density = Resources.getSystem().getDisplayMetrics().density;

	/** application context of the running app */
	public static Context context = currentApplication();

	/** subjects of the current project */
	public static List<Subject> subjects;

	public static boolean isDebug = false;

	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}

package com.belrefen.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置: the preferences file that also holds the saved account (see AccountManager.save).
 */
public class UserPreferences {

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
	}

	/** true: videos download over Wi-Fi only */
	public static boolean getWifiState(Context context) {
		return getPrefs(context).getBoolean("wifi_only", true);
	}

	public static void setSharedPreData(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).apply();
	}

	/** phone of the saved account, null when none */
	public static String getLastPhone(Context context) {
		return getPrefs(context).getString("phone", null);
	}

	public static void saveSubjectId(Context context, String subjectId) {
		getPrefs(context).edit().putString("subject_id", subjectId).apply();
	}

	public static void saveSubjectName(Context context, String subjectName) {
		getPrefs(context).edit().putString("subject_name", subjectName).apply();
	}

	/** how often the rating prompt was considered */
	public static int getToScoreNum(Context context) {
		return getPrefs(context).getInt("to_score_num", 0);
	}

	public static void saveToScoreNum(Context context, int num) {
		getPrefs(context).edit().putInt("to_score_num", num).apply();
	}
}

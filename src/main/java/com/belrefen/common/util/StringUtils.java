package com.belrefen.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.task.BaseTask;
import com.ixberix.tiku.zcsws.WebViewActivity;

import java.security.MessageDigest;

/**
 * Small helpers for strings, tasks and the device.
 */
public final class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/** Only digits, at least one. */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** MD5 of the UTF-8 bytes, as lower-case hex. */
	public static String hash(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String formatTime(long millis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(millis));
	}

	/** Cancels each task that is not null. */
	public static void cancelTasks(BaseTask... tasks) {
		for (BaseTask task : tasks) {
			if (task != null) {
				task.cancel();
			}
		}
	}

	/** dp to pixels with the screen density. */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Screen size in pixels. */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** The device's Android id. */
	public static String getDeviceId(Context context) {
		return android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Opens the online advisor: the chat link the home tab's hidden page stored ("QQWebUrl"),
	 * else the account's consult page.
	 */
	public static void openService(Context context) {
		String chat = UserPreferences.getPrefs(context).getString("QQWebUrl", null);
		if (isNotEmpty(chat)) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chat)));
		} else {
			WebViewActivity.start(AccountManager.getInstance().consultUrl, (Activity) context);
		}
	}
}

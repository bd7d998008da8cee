package com.belrefen.common.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stands in for the analytics SDK: events are written to the log only.
 */
public final class Analytics {

	private static final String TAG = "Analytics";

	public static void onEvent(Context context, String event) {
		Log.i(TAG, event);
	}

	public static void onEventWithMap(Context context, String event, Map<String, String> map) {
		Log.i(TAG, event + " " + map);
	}
}

package com.belrefen.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts. format, formatStart and formatEnd take seconds; formatDay and formatDayTime take
 * milliseconds.
 */
public final class DateUtil {

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String format(long seconds, String pattern) {
		return format(new Date(seconds * 1000), pattern);
	}

	/** e.g. 2024-05-01 */
	public static String formatDay(long millis) {
		return format(new Date(millis), "yyyy-MM-dd");
	}

	/** e.g. 05月01日 19:30 */
	public static String formatDayTime(long millis) {
		return format(new Date(millis), "MM月dd日 HH:mm");
	}

	/** e.g. 2024.05.01 19:30 */
	public static String formatStart(long seconds) {
		return format(new Date(seconds * 1000), "yyyy.MM.dd HH:mm");
	}

	/** time of day, e.g. 21:00 */
	public static String formatEnd(long seconds) {
		return format(new Date(seconds * 1000), "HH:mm");
	}
}

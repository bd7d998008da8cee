package com.belrefen.common.util;

/**
 * Text built from several parts.
 */
public final class TextFormatter {

	/** "title subtitle", or the one that is not empty. */
	public static String combine(String title, String subtitle) {
		if (StringUtils.isEmpty(subtitle)) {
			return title == null ? "" : title;
		}
		if (StringUtils.isEmpty(title)) {
			return subtitle;
		}
		return title + " " + subtitle;
	}
}

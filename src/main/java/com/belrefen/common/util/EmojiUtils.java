package com.belrefen.common.util;

/**
 * Emoji checks for text the user types.
 */
public final class EmojiUtils {

	/** True when the text holds a character outside the Basic Multilingual Plane or a symbol/dingbat emoji. */
	public static boolean containsEmoji(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}
}

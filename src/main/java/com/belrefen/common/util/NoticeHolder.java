package com.belrefen.common.util;

/**
 * The notice page named by the last home data.
 */
public final class NoticeHolder {

	public static String url;
}

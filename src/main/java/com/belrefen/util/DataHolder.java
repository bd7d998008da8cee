package com.belrefen.util;

import com.belrefen.index.model.InfoItem;

/**
 * Hands data to the screen opened next.
 */
public final class DataHolder {

	/** the message the detail page shows */
	public static InfoItem selectedInfo;
}

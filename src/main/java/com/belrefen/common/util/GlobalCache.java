package com.belrefen.common.util;

import com.belrefen.account.model.AccountItem;

import java.util.List;

/**
 * Data shared between screens for the life of the process.
 */
public final class GlobalCache {

	/** the user's account menu from the last user-info request */
	public static List<AccountItem> accountItems;
}

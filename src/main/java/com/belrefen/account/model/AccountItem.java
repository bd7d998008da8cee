package com.belrefen.account.model;

/**
 * An entry of the user's account menu, as the user-info request lists them.
 */
public class AccountItem {
}

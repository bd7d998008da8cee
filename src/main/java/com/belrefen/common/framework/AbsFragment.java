package com.belrefen.common.framework;

/**
 * A BaseFragment without a title bar, used for panes such as the sliding menu.
 */
public abstract class AbsFragment extends BaseFragment {
}

package com.belrefen.util.ui;

import com.belrefen.common.framework.BaseFragment2;

/**
 * A page of the main screen's tab bar. Only the active tab refreshes its content on resume.
 */
public abstract class TabFragment extends BaseFragment2 {

	protected boolean active = true;

	public void setActive(boolean active) {
		this.active = active;
	}

	/** the tab's bar item was tapped while the tab was showing */
	public void onTabReselected() {
	}

	/** another tab is being shown in place of this one */
	public void onTabHidden() {
		active = false;
	}
}

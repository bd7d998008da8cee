package com.belrefen.util.ui;

/**
 * A tab page that shows its content again each time it resumes while active.
 */
public abstract class BaseFragment extends TabFragment {

	@Override
	public void onResume() {
		super.onResume();
		// The host also calls onResume by hand after adding the tab, before its view exists.
		if (active && root != null) {
			showContent();
		}
	}

	/** refreshes what the page shows */
	public void showContent() {
	}
}

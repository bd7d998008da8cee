/*
 * Shows one fragment picked by the short extra "KEY" in a FrameLayout made in code. A subclass
 * that is a UiEventListener gets the fragment's UI events, and a BaseFragment can block back
 * presses through canBack.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.belrefen.common.R;
import com.belrefen.util.ui.listener.UiEventListener;

/**
 * Shows the one fragment that createFragment makes for the short extra "KEY". A host that is a
 * UiEventListener receives the fragment's ui events.
 */
public abstract class AbsFragmentActivity extends FragmentActivity {

	protected abstract Fragment createFragment(short key);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// The container needs an id so the fragment manager can add to it and restore fragments
		// into it.
		container.setId(R.id.gen_fragment_container);
		setContentView(container);
		// After recreation the fragment manager restores the earlier fragment, so creating another
		// would show two.
		if (savedInstanceState != null) {
			return;
		}
		// A missing extra gives key 0; createFragment decides what, if anything, that shows.
		Fragment fragment = createFragment(getIntent().getShortExtra("KEY", (short) 0));
		if (fragment == null) {
			// null closes the activity, since there is nothing to show.
			finish();
			return;
		}
		// The listener is set only when the fragment is first created here, not on a fragment
		// restored after recreation.
		if (fragment instanceof BaseFragment && this instanceof UiEventListener) {
			((BaseFragment) fragment).setUIListener((UiEventListener) this);
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.gen_fragment_container, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.gen_fragment_container);
		// A fragment whose canBack returns false consumes the back press.
		if (fragment instanceof BaseFragment && !((BaseFragment) fragment).canBack()) {
			return;
		}
		super.onBackPressed();
	}
}

/*
 * Activity with a DrawerLayout that shows a content fragment and a menu fragment in its left
 * drawer. Subclasses supply both through the create methods, which run in onCreate after drawer is
 * set. Back presses go to the content fragment first.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;

import com.belrefen.common.R;

/**
 * A DrawerLayout with a content fragment and a menu fragment in the left drawer. drawer is set
 * before the create methods run.
 */
public abstract class AbsDrawerActivity extends FragmentActivity {

	protected DrawerLayout drawer;

	protected abstract Fragment createMenuFragment();

	protected abstract Fragment createContentFragment(int index);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gen_ac_drawer);
		drawer = (DrawerLayout) findViewById(R.id.gen_drawer_layout);
		// Runs on every onCreate, including after recreation, so new fragments replace any that
		// were restored; content always starts at index 0.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.gen_drawer_content, createContentFragment(0))
				.replace(R.id.gen_drawer_menu, createMenuFragment()).commit();
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.gen_drawer_content);
		// A content fragment whose canBack returns false consumes the back press, so the activity
		// does not go back.
		if (fragment instanceof BaseFragment && !((BaseFragment) fragment).canBack()) {
			return;
		}
		super.onBackPressed();
	}
}

/*
 * Hosts either the settings page (flag 1) or the feedback page (flag 2), chosen by the flag that
 * start stores under "KEY".
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.setting.ui.FeedbackFragment;
import com.belrefen.setting.ui.SettingFragment;

public class SettingsActivity extends AbsFragmentActivity {

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, SettingsActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		// Any other flag returns null.
		BaseFragment2 fragment = null;
		switch (fragKey) {
		case 1:
			fragment = new SettingFragment();
			break;
		case 2:
			fragment = new FeedbackFragment();
			break;
		}
		return fragment;
	}

}

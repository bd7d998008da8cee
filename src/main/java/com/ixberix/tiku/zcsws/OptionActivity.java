/*
 * Hosts one of four pages picked by a short flag stored under "KEY". start and createIntent build
 * a new intent that carries only the flag. startWithIntent adds the flag to the caller's intent,
 * so extras such as "inviteUrl" reach createFragment.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.option.introduce.InviteFriendsFragment;
import com.belrefen.option.introduce.InviteFriendsFragment2;
import com.belrefen.option.introduce.InviteRuleFragment;
import com.belrefen.option.introduce.SignDetailsFragment;

public class OptionActivity extends AbsFragmentActivity {

	/**
	 * just start activity, intent will be empty
	 */
	public static final void start(Activity context, short fragflag) {
		context.startActivity(createIntent(context, fragflag));
	}

	/**
	 * start activity with the given intent
	 */
	public static final void startWithIntent(Activity context, short fragflag,
			Intent itt) {
		// The caller's intent is changed in place and keeps its own extras.
		itt.putExtra("KEY", fragflag);
		itt.setClass(context, OptionActivity.class);
		context.startActivity(itt);
	}

	/**
	 * just return an intent with flag
	 */
	public static final Intent createIntent(Activity context, short fragflag) {
		Intent itt = new Intent();
		itt.putExtra("KEY", fragflag);
		itt.setClass(context, OptionActivity.class);
		return itt;
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		BaseFragment frag = null;
		switch (fragKey) {
		case 578:
			frag = new InviteFriendsFragment();
			break;
		case 579:
			// Flags 579 and 580 need "inviteUrl" in the launch intent: 579 passes it in an
			// argument bundle and 580 through setShareUrl; a missing extra gives null.
			Intent itt = getIntent();
			String url = itt.getStringExtra("inviteUrl");
			Bundle bundle = new Bundle();
			bundle.putString("inviteUrl", url);
			frag = new InviteRuleFragment();
			frag.setArguments(bundle);
			break;
		case 580:
			Intent intent = getIntent();
			InviteFriendsFragment2 inviteFragment = new InviteFriendsFragment2();
			inviteFragment.setShareUrl(intent.getStringExtra("inviteUrl"));
			frag = inviteFragment;
			break;
		case 581:
			frag = new SignDetailsFragment();
			break;
		}
		// Flags other than 578 to 581 return null.
		return frag;
	}

}

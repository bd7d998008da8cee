/*
 * Hosts one order or coupon page picked by a short flag: both launchers put the flag under "KEY"
 * in an intent and start this activity, and createFragment maps the flag to a new fragment.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.option.introduce.MyCouponFragment;
import com.belrefen.order.fragment.OrderDetailFragment;
import com.belrefen.order.fragment.OrderHistoryFragment;
import com.belrefen.order.fragment.OrderListFragment;

public class OrderActivity extends AbsFragmentActivity {

	public static final void start(Activity context, short fragFlag) {
		startWithIntent(context, new Intent(), fragFlag);
	}

	public static final void startWithIntent(Context aboutContext, Intent itt,
			short fragFlag) {
		// The context must be an Activity; any other Context fails this cast with a
		// ClassCastException.
		Activity context = (Activity) aboutContext;
		itt.putExtra("KEY", fragFlag);
		itt.setClass(context, OrderActivity.class);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		BaseFragment frag = null;
		// Flags 3, 5, 7 and 8 have pages; any other flag returns null.
		switch (fragKey) {
		case 3:
			frag = new OrderListFragment();
			break;
		case 5:
			frag = new OrderHistoryFragment();
			break;
		case 7:
			frag = new OrderDetailFragment();
			break;
		case 8:
			frag = new MyCouponFragment();
			break;
		}
		return frag;
	}

}

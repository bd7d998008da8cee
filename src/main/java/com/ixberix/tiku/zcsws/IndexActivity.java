/*
 * Hosts one of several index pages chosen by a short key: launch puts the key in the intent under
 * "KEY", and createFragment turns the key into a new fragment.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.index.fragment.ExamFragment;
import com.belrefen.index.page.DetailFragment;
import com.belrefen.index.page.InfoListFragment;
import com.belrefen.index.fragment.OverviewFragment;
import com.belrefen.index.page.RankFragment;
import com.belrefen.index.fragment.ScoreFragment;
import com.belrefen.index.fragment.StatisticsFragment;

public class IndexActivity extends AbsFragmentActivity {

	/**
	 * Only the key is placed in the intent.
	 */
	public static final void launch(Activity context, short key) {
		Intent intent = new Intent();
		intent.putExtra("KEY", key);
		intent.setClass(context, IndexActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected Fragment createFragment(short key) {
		// Keys 1 to 6 and 8 each map to one page; 7 or any other key leaves the result null.
		BaseFragment frag = null;
		switch (key) {
		case 1:
			frag = new OverviewFragment();
			break;
		case 2:
			frag = new StatisticsFragment();
			break;
		case 3:
			frag = new ScoreFragment();
			break;
		case 4:
			frag = new InfoListFragment();
			break;
		case 5:
			frag = new DetailFragment();
			break;
		case 6:
			frag = new ExamFragment();
			break;
		case 8:
			frag = new RankFragment();
			break;
		}
		return frag;
	}

}

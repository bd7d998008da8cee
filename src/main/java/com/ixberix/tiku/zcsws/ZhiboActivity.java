/*
 * Hosts the live-course screens. start puts a short key into the Intent, and createFragment maps
 * that key to a list, subject picker, course detail or my-live fragment. update reads the selected
 * live and the play url from the LiveManager singleton. Depending on the id, it opens the live
 * page, the replay player, another screen of this activity, login or payment. A purchase keeps its
 * order in a field, so that a later onEvent can reopen the pay page for the same order.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.media.MediaManager;
import com.belrefen.order.adapter.OrderPayManager;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.adapter.LiveManager;
import com.belrefen.zhibo.fragment.CourseDetailFragment;
import com.belrefen.zhibo.fragment.LiveListFragment;
import com.belrefen.zhibo.fragment.MyLiveFragment;
import com.belrefen.zhibo.fragment.SelectSubjectFragment;
import com.belrefen.zhibo.model.LiveInfo;

/**
 * 直播：直播列表、直播详情、我的直播; 页面的事件在 update 中处理
 */
public class ZhiboActivity extends AbsFragmentActivity implements UiEventListener, MediaEventListener {

	/**
	 * Holds the last order built by a logged-in purchase in update, for onEvent to reuse.
	 */
	private OrderInfo orderInfo;

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, ZhiboActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		switch (fragKey) {
		case 1:
			return new LiveListFragment();
		case 2:
			return new SelectSubjectFragment();
		case 3:
			return new CourseDetailFragment();
		case 5:
			return new MyLiveFragment();
		}
		// Any other key, 4 included, returns null.
		return null;
	}

	/**
	 * 1 play by LiveManager.playUrl, 2 replay of the selected live, 3 open LiveManager.nextAction,
	 * 4 login, 5 pick the subject, 6 buy the selected live, 9 consult.
	 */
	@Override
	public void update(short id, Object... args) {
		// Read once for all cases; it may be null when no live is selected, which the buy case
		// checks.
		LiveInfo live = LiveManager.getInstance().selectedItem;
		switch (id) {
		case 1:
			WebViewActivity.startLive(LiveManager.getInstance().playUrl, this);
			break;
		case 2:
			MediaManager.getInstance().setLive(live);
			KeFullScreenMediaActivity.launch((short) 0, this);
			break;
		case 3:
			// Reopens this activity on the screen whose key LiveManager.nextAction holds; for
			// example, 3 gives the course detail.
			start(this, LiveManager.nextAction);
			break;
		case 4:
			AccountActivity.start(this, (short) 1);
			break;
		case 5:
			start(this, (short) 2);
			break;
		case 6:
			// A user who is not logged in goes to login (AccountActivity key 1), and no order is
			// made.
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(this, (short) 1);
			} else if (live != null) {
				// The order carries the live's price as text and its title, the liveId in
				// createTime, and the user's id and phone in remark and extra.
				orderInfo = new OrderInfo();
				orderInfo.sourceType = 1;
				orderInfo.price = "" + live.price;
				orderInfo.courseName = live.title;
				orderInfo.createTime = live.liveId;
				orderInfo.remark = AccountManager.getInstance().getUserId();
				orderInfo.extra = AccountManager.getInstance().getPhone();
				LiveManager.getInstance().needRefresh = true;
				OrderPayManager.getInstance().startPayTask(orderInfo, this);
			}
			break;
		case 9:
			StringUtils.openService(this);
			break;
		}
	}

	@Override
	public void onEvent(View v, int event) {
		// Only event 171 acts, passing the order kept by the last purchase.
		if (event == 171) {
			OrderPayManager.openPayPage(orderInfo, this, false);
		}
	}
}

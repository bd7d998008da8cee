/*
 * Keeps the order being paid in a lazily created singleton, so screens can hand an order to one
 * another through payItem. openPayPage builds the web payment URL for an order, stores the order
 * in payItem and opens the URL in OrderActivity. startPayTask runs a PayTask and must come before
 * onTaskBack, which reports through the listener that startPayTask set.
 */
package com.belrefen.order.adapter;

import android.content.Context;
import android.content.Intent;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.StringUtils;
import com.belrefen.order.task.PayTask;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.ixberix.tiku.zcsws.OrderActivity;

import java.util.Random;

public class OrderPayManager implements TaskListener {

	/**
	 * Shared mutable order: written by openPayPage, startPayTask and the list screen, and read by
	 * OrderDetailFragment when it starts.
	 */
	public OrderInfo payItem;

	private MediaEventListener listener;

	private PayTask payTask;

	private static OrderPayManager instance;

	private OrderPayManager() {
	};

	/**
	 * Creation is done under a class lock, so concurrent first calls get a single instance.
	 */
	public static final OrderPayManager getInstance() {
		synchronized (OrderPayManager.class) {
			if (null == instance) {
				instance = new OrderPayManager();
			}
		}
		return instance;
	}

	// 打开订单的h5支付页面，ke为true时使用App支付地址
	public static void openPayPage(OrderInfo item, Context context, boolean ke) {

		if (item != null) {
			StringBuffer param = new StringBuffer();
			// When ke is true the AppShopping app_pay path is used, otherwise the Shopping index
			// path. Both end with the order rid and a '?' so that the query string can follow.
			String url = ke ? BaseApi.getBaseUrl() + "m.php/AppShopping/app_pay/rid/"
					+ item.rid + "?" : BaseApi.getBaseUrl() + "m.php/Shopping/index/rid/"
					+ item.rid + "?";
			String token = BaseApi
					.makeToken(AccountManager.getInstance().getUserId() + "", AccountManager.getInstance()
							.getToken(), "index");
			// The query carries the session token as session_id, the user id, and a token that
			// BaseApi.makeToken builds from the user id, the session token and "index". _rnd is a
			// random number from 0 to 999999.
			param.append(url)
					.append("session_id=" + AccountManager.getInstance().getToken())
					.append("&").append("source=" + "27").append("&")
					.append("tag=" + "1").append("&")
					.append("student_id=" + AccountManager.getInstance().getUserId())
					.append("&").append("act=" + "index").append("&")
					.append("token=" + token).append("&")
					.append("is_ykt=1").append("&").append("_rnd=")
					.append(new Random().nextInt(1000000));
			getInstance().payItem = item;
			Intent intent = new Intent();
			intent.putExtra("url", param.toString());
			OrderActivity.startWithIntent(context, intent,
					(short) 5);
		}
	}

	public void startPayTask(OrderInfo payItem, MediaEventListener listener) {
		this.payItem = payItem;
		this.listener = listener;
		payTask = new PayTask(this, payItem, false, (short) 2595);
		payTask.start();
	}

	@Override
	public void onTaskBack(short taskCode) {
		short task = TaskCode.getTaskId(taskCode);
		short result = TaskCode.getResult(taskCode);
		switch (task) {
		// Event 170 is sent on every completion of task 2595. Event 171 is also sent, but only
		// when the result is 0 and payItem has a non-empty orderId.
		case 2595:
			listener.onEvent(null, 170);
			if (payTask != null && result == 0
					&& payItem != null && !StringUtils.isEmpty(payItem.orderId)) {
				listener.onEvent(null, 171);
			}
			break;
		default:
			break;
		}

	}

}

/*
 * Shows one order's details and lets the user resume payment or cancel the order. onInit takes the
 * order left in OrderPayManager's payItem and fetches its full detail with task 11. On success the
 * fetched order becomes payItem here and fills OrderDetailView. Actions from the view arrive in
 * update and are acted on only once a loaded order with an orderId exists. A cancel first opens a
 * ConfirmDialog, and confirming it starts task 12.
 */
package com.belrefen.order.fragment;

import android.view.View;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.ConfirmDialog.DialogListener;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.order.adapter.OrderPayManager;
import com.belrefen.order.task.CancelOrderTask;
import com.belrefen.order.task.OrderDetailTask;
import com.belrefen.order.view.OrderDetailView;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.AppSettings;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.tiku.zcsws.R;

public class OrderDetailFragment extends BaseFragment2 implements
		DialogListener, TaskListener, UiEventListener {

	private OrderDetailView detailView;

	private OrderInfo payItem;
	
	private OrderDetailTask orderTask;
	
	private CancelOrderTask cancelTask;
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm(long tag, Object... params) {
		cancelTask = new CancelOrderTask(this, payItem, (short) 12);
		cancelTask.start();
	}

	@Override
	protected int getBody() {
		return R.layout.order_fm_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onClose() {
		// Closing the screen hands both the detail task and the cancel task to cancelTasks, since
		// either may still be running.
		StringUtils.cancelTasks(orderTask, cancelTask);
	}

	@Override
	public void onInit() {
		root.findViewById(R.id.order_fm_detail_sl).setOverScrollMode(View.OVER_SCROLL_NEVER);
		Analytics.onEvent(mActivity, "OrderDetails");
		setTitle(R.string.pay_order_detail);
        addBackImage();

		detailView = (OrderDetailView) root.findViewById(R.id.order_item);
		detailView.setUIEventListener(this);
		OrderInfo item = OrderPayManager.getInstance().payItem;

		showProgressDialog();
		orderTask = new OrderDetailTask(this,(short) 11,item,true);
		orderTask.start();
	}

	@Override
	public void onTaskBack(short taskCode) {
		short what = TaskCode.getTaskId(taskCode);
		short result = TaskCode.getResult(taskCode);
		// The progress dialog is hidden for every task code, including codes that no case below
		// handles.
		hideProgressDialog();
		switch (what) {
		case 11:
			if (orderTask != null) {
				switch (result) {
				case 0:
					payItem = orderTask.getOrder();
					detailView.setData(payItem, 0);
					break;
				// Result 16384 shows the no-network text. Any other non-zero result shows the
				// task's own message.
				case 16384:
					toast(R.string.no_net_exception);
					break;
				default:
					toast(orderTask.message);
					break;
				}
				// After orderTask is cleared, a repeated callback for task 11 fails the null check
				// and is ignored.
				orderTask = null;
			}
			break;
		case 12:
			if (null != cancelTask) {
				// 刷新订单操作
				switch (result) {
				case 0:
					detailView.showCancelled();
					// Setting flag 1 makes OrderListFragment reload its ke list on resume, so the
					// list shows the cancelled order.
					AppSettings.getInstance().setFlag(1, true);
					break;
				default:
					toast(cancelTask.message);
					break;
				}
			}
			break;
		}
	}

	@Override
	public void update(short what, Object... params) {
		// payItem stays null until task 11 succeeds, so view actions that come earlier do nothing.
		if (this.payItem != null && !StringUtils.isEmpty(payItem.orderId)) {
			switch (what) {
			case 16: // 继续支付
				OrderPayManager.openPayPage(payItem,
						mActivity, true);
				break;
			case 17: // 取消订单
				Analytics.onEvent(mActivity, "CancelOrder");
				OrderInfo giveupItem = (OrderInfo) params[0];
				ConfirmDialog fragment = new ConfirmDialog(
						getResources().getString(
								R.string.order_is_cancel),
						com.belrefen.media.R.layout.fm_confirm_dialog_call,
						giveupItem);
				fragment.setConfirmText("确定");
				fragment.setListener(this).show(
						getChildFragmentManager());
				break;
			}
		}
	}

}

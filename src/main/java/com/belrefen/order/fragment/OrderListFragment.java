/*
 * Hosts two order tabs in a ViewFlipper: paper orders in an expandable list as child 0, and ke
 * orders in a flat list as child 1. Each list sits in an EmptyController with pull refresh and is
 * paged. A counter is reset to 1 for a reload and a task is started. onTaskBack clears the adapter
 * when the page is 1, appends the results and advances the counter. Paper row actions arrive in
 * onEvent, and ke row actions and dialog requests arrive in update. Confirmed dialogs land in
 * onConfirm. Flags in AppState and AppSettings trigger reloads on resume or on a tab change.
 */
package com.belrefen.order.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.ConfirmDialog.DialogListener;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.order.adapter.KeOrderAdapter;
import com.belrefen.order.adapter.OrderPayManager;
import com.belrefen.order.adapter.PaperOrderAdapter;
import com.belrefen.order.model.OrderChild;
import com.belrefen.order.model.OrderGroup;
import com.belrefen.order.task.CancelOrderTask;
import com.belrefen.order.task.KeOrderTask;
import com.belrefen.order.task.TikuOrderTask;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.loader.PaperLoader.LoadListener;
import com.belrefen.tiku.task.PaperDetailTask;
import com.belrefen.tiku.task.PaperStartTask;
import com.belrefen.tiku.task.PaperTask;
import com.belrefen.util.AppSettings;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.OrderActivity;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.TikuActivity;
import com.ixberix.tiku.zcsws.WebViewActivity;

import java.util.List;

public class OrderListFragment extends BaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, DialogListener,
        OnRefreshListener, TaskListener, UiEventListener, MediaEventListener {
	
	/**
	 * Starts at -1 and is copied from AppState.orderTab in onInit.
	 */
	public int tabIndex = -1;

	private ViewFlipper viewFlipper;

	private ExpandableListView paperList;
	private SwipeRefreshLayout tikuRefresher;
	private EmptyController tikuPager;
	private TikuOrderTask tikuTask;
	/** 联系客服拨打的号码 */
	private static final String HOTLINE = "400-000-0000";
	private PaperOrderAdapter orderAdapter;
	private List<OrderGroup> tikuOrders;
	/**
	 * The next paper page to request. A value of 1 means the next result replaces the list instead
	 * of extending it.
	 */
	private int paperPage;
	private PaperLoader paperLoader;
	private PaperTask paperTask;
	private PaperStartTask startTask;
	private PaperDetailTask detailTask;

	private ListView keList;
	private SwipeRefreshLayout keRefresher;
	private EmptyController kePager;
	private KeOrderAdapter keAdapter;
	private KeOrderTask keTask;
	/**
	 * The next ke page to request. onInit sets it to 1 but fetches nothing. Ke orders load only on
	 * a refresh, on choosing the ke tab, or in onResume.
	 */
	private int kePage;
	/**
	 * An empty 15dp spacer placed above the ke rows.
	 */
	private View listHeader;

	/**
	 * The order a dialog or action is working on. It is cleared after the cancel result, or right
	 * after a pay or detail action.
	 */
	private OrderInfo selectedPayItem;


	private CancelOrderTask payCancelTask;

	/**
	 * Starts the refresh spinner, hands any earlier ke task to cancelTasks, and requests page
	 * kePage. The result comes back as task 3840.
	 */
	private void loadKeOrders() {
		keRefresher.startRefresh(mActivity);
		StringUtils.cancelTasks(keTask);
		keTask = new KeOrderTask(this, kePage, (short) 3840);
		keTask.start();
	}

	@Override
	public void onCancel() {
	}

	/**
	 * Requests page paperPage of paper orders. The result comes back as task 3842 in onTaskBack.
	 * Any running paper task is cancelled first, as loadKeOrders does.
	 */
	private void loadPaperOrders() {
		tikuRefresher.startRefresh(mActivity);
		StringUtils.cancelTasks(tikuTask);
		tikuTask = new TikuOrderTask(this, (short) 3842,
				paperPage);
		tikuTask.start();
	}

	@Override
	public void onConfirm(long tag, Object... params) {
		if (params != null) {
			selectedPayItem = (OrderInfo) params[0];
			if (selectedPayItem != null) {
				showProgressDialog();
				payCancelTask = new CancelOrderTask(this, selectedPayItem,
						(short) 3841);
				payCancelTask.start();
			}
		} else {
			startActivity(new Intent(Intent.ACTION_CALL, Uri
                    .parse("tel:" + HOTLINE)));
		}
	}

	@Override
	public void onEvent(View v, int action) {
		// Only views tagged with an OrderChild are handled. Actions 1, 4 and 8 load a paper, load
		// a record's detail, or start a record through one lazily created PaperLoader, each
		// reporting to ActionCallback. Action 2 stores the record id in AppState and opens
		// TikuActivity.
		Object tag = v.getTag();
		if (null != tag && tag instanceof OrderChild) {
			OrderChild item = (OrderChild) tag;
			switch (action) {
			case 1:
				if (null == paperLoader) {
					paperLoader = new PaperLoader();
				}
				paperTask = paperLoader.loadPaper(6,
						item.getPaperId(), new ActionCallback());
				break;
			case 2:
				AppState.getInstance().reportId = item.getRecordId();
				TikuActivity.start(mActivity, (short) 7);
				break;
			case 4:
				if (null == paperLoader) {
					paperLoader = new PaperLoader();
				}
				detailTask = paperLoader.loadPaperDetail(6,
						item.getRecordId(), new ActionCallback());
				break;
			case 8:
				if (null == paperLoader) {
					paperLoader = new PaperLoader();
				}
				startTask = paperLoader.startPaper(6,
						item.getRecordId(), 0, new ActionCallback());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout layout, int direction) {
		// Direction 1 restarts from page 1. Any other direction requests the page the counter
		// already holds, which is the next page after the last success.
		if (layout == tikuRefresher) {
			if (direction == 1) {
				paperPage = 1;
			}
			loadPaperOrders();
		} else if (layout == keRefresher) {
			if (direction == 1) {
				kePage = 1;
			}
			loadKeOrders();
		}
	}

	@Override
	protected int getBody() {
		return R.layout.pay_fm_myorder;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.pay_rb_tk:
			viewFlipper.setDisplayedChild(0);
			break;
		case R.id.pay_rb_ke:
			// Ke orders are loaded from page 1 only when this tab is chosen and either the list is
			// empty or flag 1 is set. The flag is then cleared. OrderDetailFragment sets it after a
			// cancel.
			if (null != keAdapter) {
				if (AppSettings.getInstance()
						.getFlag(1)
						|| (keAdapter.getCount() == 0)) {
					// 更新课程列表数据操作
					kePage = 1;
					loadKeOrders();
					AppSettings.getInstance().setFlag(1,
							false);
				}
				// The flipper switches to the ke list only when keAdapter exists, and onInit
				// creates it.
				viewFlipper.setDisplayedChild(1);
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			finish();
			break;
		case com.belrefen.media.R.id.gen_btn_topright:// 资讯埋点
            Analytics.onEvent(mActivity, "Zixun");
			// consultMode 1 opens the service screen. Otherwise a non-empty consultUrl opens in a
			// web view. When neither applies, the tap does nothing.
			if (AccountManager.getInstance().consultMode == 1) {
				StringUtils.openService(mActivity);
			} else if (!StringUtils
					.isEmpty(AccountManager.getInstance().consultUrl)) {
				WebViewActivity.start(
						AccountManager.getInstance().consultUrl,
						mActivity);
			}
			break;
		}
	}

	@Override
	public void onClose() {
		StringUtils.cancelTasks(tikuTask, startTask, paperTask, detailTask);
	}

	@Override
	public void onInit() {
		int buildVersion = Build.VERSION.SDK_INT;
		// On API 19 and later, the title_gen view is sized to the status bar height at full width;
		// -1 is MATCH_PARENT.
		if (buildVersion >= Build.VERSION_CODES.KITKAT) {// android4.4.
			View titleGen = root
					.findViewById(R.id.title_gen);
			titleGen
					.setLayoutParams(new RelativeLayout.LayoutParams(
							-1,
							getStatusBarHeight()));
		}
		// title
		RelativeLayout title = (RelativeLayout) root
				.findViewById(com.belrefen.media.R.id.titleLayout);
		TitleBarHelper.addLeftImage(mActivity, title,
				com.belrefen.tiku.R.drawable.back).setOnClickListener(this);
		View consultButton = TitleBarHelper.addRightText(mActivity, title,
				R.string.option_zixun);
		consultButton.setOnClickListener(this);

		viewFlipper = (ViewFlipper) root.findViewById(R.id.pay_container);

		SegmentedRadioGroup tabs = (SegmentedRadioGroup) root
				.findViewById(R.id.pay_rb_group);
		tabs.setOnCheckedChangeListener(this);

		tikuPager = new EmptyController();
		tikuPager.init(root.findViewById(R.id.pay_tiku));
		paperList = tikuPager.getListView();
		tikuRefresher = tikuPager.getRefreshLayout();
		tikuRefresher.setDirection(0);
		tikuRefresher.setOnRefreshListener(this);

		kePager = new EmptyController();
		kePager.init(root.findViewById(R.id.pay_ke));
		keList = kePager.getListView();
		keList.setSelector(com.belrefen.media.R.color.transparent);
		keList.setDivider(null);

		listHeader = new View(mActivity);
		// 15 is scaled by AppConfig.density; for example, density 2 gives a 30px header.
		listHeader.setLayoutParams(new AbsListView.LayoutParams(
				-1, (int) (15 * AppConfig.density)));
		keList.addHeaderView(listHeader);

		kePager.setEmptyText(R.string.order_empty);
		keRefresher = kePager.getRefreshLayout();
		keRefresher.setDirection(0);
		keRefresher.setOnRefreshListener(this);

		keAdapter = new KeOrderAdapter(this);
		keList.setAdapter(keAdapter);

		tabIndex = AppState.getInstance().orderTab;

		paperPage = 1;
		orderAdapter = new PaperOrderAdapter(mActivity, this);
		paperList.setAdapter(orderAdapter);

		loadPaperOrders();

		kePage = 1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset before reloading from page 1, so one change causes only one reload.
		if (AppState.getInstance().ordersChanged) {
			AppState.getInstance().ordersChanged = false;
			paperPage = 1;
			loadPaperOrders();
		}
		// The ke list reloads here only while its tab is showing and flag 1 is set. Unlike the tab
		// change, this path leaves the flag set.
		if (viewFlipper.getDisplayedChild() == 1
				&& AppSettings.getInstance().getFlag(
						1)) {
			kePage = 1;
			loadKeOrders();
		}
	}

	@Override
	public void onTaskBack(short code) {
		short task = TaskCode.getTaskId(code);
		short result = TaskCode.getResult(code);
		switch (task) {
		case 3842:
			// The spinner stops before the result is checked, so it also stops on failure.
			tikuRefresher.setRefreshing(false);
			switch (result) {
			case 0:
				if (null != tikuTask) {
					// A non-empty page is appended, and page 1 clears the old rows first. An empty
					// page shows the task message, and an empty page 1 also shows the empty view.
					tikuOrders = tikuTask.orders;
					tikuPager.showEmpty(false);
					if (tikuOrders != null && tikuOrders.size() > 0) {
						if (paperPage == 1) {
							orderAdapter.clearOrders();
						}
						orderAdapter.addOrders(tikuOrders);
						paperPage++;
					} else {
						if (paperPage == 1) {
							tikuPager.showEmpty(true);
						}
						toast(tikuTask.message);
					}
					if (tabIndex > 0) {

					}
				}
				break;
			// Result 8192 logs the user out, then falls through to the default branch. That branch
			// puts a buy-page action on the empty view, shows the empty view and toasts the task
			// message.
			case 8192:
				AccountManager.getInstance().logout(mActivity);
			default:
				View.OnClickListener operator = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TikuActivity.start(mActivity, (short) 5);
					}
				};
				tikuPager.setEmptyAction(getString(R.string.od_buy_page), operator);
				tikuPager.showEmpty(true);
				toast(tikuTask.message);
				break;
			}
			break;
		case 3840:
			keRefresher.setRefreshing(false);
			if (keTask != null) {
				switch (result) {
				// Paging works as for paper orders: page 1 clears the adapter, rows are appended
				// and kePage advances. An empty page 1 shows the empty view with no toast.
				case 0:
					List<OrderInfo> orders = keTask.getOrders();
					if (orders != null && orders.size() > 0) {
						if (kePage == 1) {
							keAdapter.clearData();
						}
						keAdapter.addData(orders);
						kePage++;
						kePager.showEmpty(false);
					} else if (kePage == 1) {
						kePager.showEmpty(true);
					}
					break;
				// The user is logged out, shown the message and sent to AccountActivity with code
				// 1.
				case 8192:
					AccountManager.getInstance().logout(mActivity);
					toast(keTask.message);
					AccountActivity.start(mActivity,
							(short) 1);
					break;
				default:
					if (kePage == 1) {
						kePager.showEmpty(true);
					}
					toast(keTask.message);
					break;
				}
			}
			break;
		case 3841:
			// The analytics event is logged for every cancel result, whether it succeeded or
			// failed.
			Analytics.onEvent(mActivity, "CancelOrder");
			hideProgressDialog();
			if (null != payCancelTask) {
				// 刷新订单操作
				if (result == 0
						&& selectedPayItem != null) {
					// On success the order is marked in place with orderStatus 0 and the rows are
					// redrawn, with no reload from the server.
					selectedPayItem.orderStatus = 0;
					keAdapter.notifyDataSetChanged();
				} else {
					toast(payCancelTask.message);
				}
				// Both fields are cleared whatever the result, so a repeated callback fails the
				// null check.
				selectedPayItem = null;
				payCancelTask = null;
			}
			break;
		}
	}

	@Override
	public void update(short what, Object... params) {
		// 250 asks to call the hotline. 251 asks to cancel an order, and the OrderInfo given to
		// the dialog comes back as params in onConfirm. 252 resumes payment through the web page.
		// 253 opens the order in OrderActivity. Both 252 and 253 first store the order in
		// OrderPayManager.payItem.
		ConfirmDialog fragment = null;
		switch (what) {
		// 拨电话
		case 250:
			// 按钮确认拨号
			fragment = new ConfirmDialog(
					getString(R.string.ac_hotline_tips, HOTLINE),
					com.belrefen.media.R.layout.fm_confirm_dialog_call);
			fragment.setConfirmText("呼叫");
			fragment.setListener(this).show(
					getChildFragmentManager());
			break;
		case 251:
			OrderInfo giveupItem = (OrderInfo) params[0];
			fragment = new ConfirmDialog(
					getString(R.string.order_is_cancel),
					com.belrefen.media.R.layout.fm_confirm_dialog_call, giveupItem);
			fragment.setConfirmText("确定");
			fragment.setListener(this).show(
					getChildFragmentManager());
			break;
		case 252:// 继续订单
			selectedPayItem = (OrderInfo) params[0];
			if (selectedPayItem != null) {
				OrderPayManager.getInstance().payItem = selectedPayItem;
				// 打开h5支付界面
				OrderPayManager.openPayPage(selectedPayItem,
						mActivity, true);
				selectedPayItem = null;
			}
			break;
		case 253:
			selectedPayItem = (OrderInfo) params[0];
			if (selectedPayItem != null) {
				OrderPayManager.getInstance().payItem = selectedPayItem;
				OrderActivity.start(mActivity,
						(short) 7);
				selectedPayItem = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reacts only to load actions 256, 512 and 1024. It shows progress at start, and on failure
	 * hides it and toasts the info. On success it opens TikuActivity with code 103. Any other
	 * action is ignored.
	 */
	class ActionCallback implements LoadListener {
		@Override
		public void onLoadStart(short action) {
			switch (action) {
			case 256:
			case 512:
			case 1024:
				showProgressDialog();
				break;
			}
		}

		@Override
		public void onLoadFailed(short action, int state, String info) {
			switch (action) {
			case 256:
			case 512:
			case 1024:
				hideProgressDialog();
				toast(info);
				break;
			}
		}

		@Override
		public void onLoadSuccess(short action) {
			switch (action) {
			case 256:
			case 512:
			case 1024:
				hideProgressDialog();
				TikuActivity.start(mActivity,
						(short) 103);
				break;
			}
		}
	}
}

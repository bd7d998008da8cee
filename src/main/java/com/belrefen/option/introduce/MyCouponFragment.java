/*
 * Shows the user's coupons on three tabs: unused, used and expired. One request (task 105) returns
 * all three lists at once. onTaskBack stores them and shows the list for the current couponType,
 * and switching tabs only redisplays a stored list without a new request. Pull-to-refresh reloads
 * everything, and the top-right button opens consultation.
 */
package com.belrefen.option.introduce;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.option.model.Coupon;
import com.belrefen.option.task.MyCouponTask;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.WebViewActivity;
import com.belrefen.util.ui.BaseFragment;

import java.util.List;

public class MyCouponFragment extends BaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,SwipeRefreshLayout.OnRefreshListener,TaskListener{
	private EmptyController emptyController;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * The onTaskBack parameter of the same name hides this field inside that method.
	 */
	private final short taskId = 105;
	private  MyCouponTask couponTask;
	private RadioGroup viewGroup;
	private CommonAdapter couponAdapter;
	/**
	 * Values 1, 2 and 3 match the unused, used and expired tabs, and onTaskBack uses the value to
	 * pick which list to show.
	 */
	private int couponType;
	/**
	 * These stay null until the first successful reply; showCoupons treats null as an empty list.
	 */
	List<Coupon> unusedCoupons,usedCoupons, expiredCoupons;
	
	public MyCouponFragment(){
		super();
	}
	
	/**
	 * A non-empty list fills the adapter and hides the empty state. A null or empty list clears
	 * the adapter and shows the empty state.
	 */
	private void showCoupons(List<Coupon> data) {
		if (null!=data&&data.size()>0) {
			
			couponAdapter.setData(data);
			emptyController.showEmpty(false);
		}else{
			couponAdapter.setData(null);
			emptyController.showEmpty(true);
		}
	}

	private void loadCoupons() {
		refreshLayout.startRefresh(mActivity);
		// Old rows are cleared before the request, so the list stays empty until the reply
		// arrives.
		couponAdapter.clear();
		couponTask = new MyCouponTask(this, taskId);
		couponTask.start();
	}
	
	@Override
	public void onRefresh(SwipeRefreshLayout s, int code) {
		loadCoupons();
	}

	@Override
	protected int getBody() {
		return R.layout.option_fm_mycoupon;
	}

	@Override
	public void onCheckedChanged(RadioGroup v, int segid) {
		switch (segid) {
		case R.id.option_mycoupon_unuse:
			couponType = 1;
			showCoupons(unusedCoupons);
			break;
		case R.id.option_mycoupon_use:
			couponType = 2;
			showCoupons(usedCoupons);
			break;
		case R.id.option_mycoupon_outdate:
			couponType = 3;
			showCoupons(expiredCoupons);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gen_btn_topleft:
				finish();
				break;
			case R.id.gen_btn_topright:
				// Mode 1 opens the service screen. Otherwise a non-empty consultUrl opens in a web
				// page. The analytics event is recorded in every case.
				if (AccountManager.getInstance().consultMode == 1) {
					StringUtils.openService(mActivity);
				} 
				else if (!StringUtils.isEmpty(AccountManager.getInstance().consultUrl)){
					WebViewActivity.start(AccountManager.getInstance().consultUrl, mActivity);
					
				}
				Analytics.onEvent(mActivity, "Zixun");
				break;
		}

	}
	

	@Override
	public void onInit() {
		super.onInit();
		addBackImage();
		setTitle(R.string.od_my_coupon);
		viewGroup = (RadioGroup) root.findViewById(R.id.option_mycoupon_view_group);
		viewGroup.setOnCheckedChangeListener(this);
		
		emptyController = new EmptyController();
		emptyController.init(root);
		emptyController.setEmptyText(R.string.od_empty_coupon);
		refreshLayout = emptyController.getRefreshLayout();
		refreshLayout.setDirection(1);
		refreshLayout.setOnRefreshListener(this);

		ListView lv = emptyController.getListView();
		couponAdapter = new CommonAdapter<Coupon>(null, R.layout.listview_item_coupon);
		lv.setDivider(null);
		lv.setAdapter(couponAdapter);
		lv.setVerticalScrollBarEnabled(false);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// couponType is set before loadCoupons so that the first reply fills the unused tab.
		couponType = 1;
		loadCoupons();
	}

	@Override
	public void onTaskBack(short taskId) {
		switch (TaskCode.getTaskId(taskId)) {
		case 105:
			// The refresh indicator stops for every result.
			refreshLayout.setRefreshing(false);
			if (couponTask != null) {
				switch (TaskCode.getResult(taskId)) {
				case 0:
					// All three lists of the reply are kept; the current tab's is shown.
					unusedCoupons = couponTask.getUnusedCoupons();
					usedCoupons = couponTask.getUsedCoupons();
					expiredCoupons = couponTask.getExpiredCoupons();
					if (1==couponType) {
						showCoupons(unusedCoupons);
					}else if (2 == couponType) {
						showCoupons(usedCoupons);
					}else{
						showCoupons(expiredCoupons);
					}
					break;
				// Result 8192 logs the account out and then opens the account screen.
				case 8192:
					AccountManager.getInstance().logout(mActivity);
					AccountActivity.start(mActivity, (short) 1);
					break;
				// Other failures toast the task message and show the empty state; lists stored
				// from an earlier success are kept.
				default:
					toast(couponTask.message);
					emptyController.showEmpty(true);
					break;
				}
			}
			break;
		}
	}
}

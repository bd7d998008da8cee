/*
 * Shows one course's details and lets the user buy it. onInit takes the course stored in
 * DownloadStore, fills the views from that summary at once, then starts a detail request. When
 * that reply (task 5) has status 1, it replaces course with the full info, fills the views again
 * and reports the course to the UI listener with code 67. A tap on the buy button starts a pay
 * task that answers through onEvent: 171 opens the pay page for the saved order, and 170 restores
 * the button. canBack clears the shared course and cancels the request.
 */
package com.belrefen.course.subscribe;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.course.R;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.course.request.CourseDetailRequest;
import com.belrefen.media.MediaManager;
import com.belrefen.order.adapter.OrderPayManager;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.AppSettings;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.WebViewActivity;

public class CourseDetailFragment extends BaseFragment
		implements View.OnClickListener, ConfirmDialog.DialogListener, TaskListener, MediaEventListener {

	private CourseDetailRequest detailTask;
	private CourseSummary course;
	private TextView titleView;
	private TextView introView;
	private TextView crowdView;
	private TagGroup tagGroup;
	private WebView detailWebView;

	private TextView buyButton;
	private OrderInfo orderInfo;

	/**
	 * Returns true only when a non-empty URL was loaded. A null or empty URL hides the web view
	 * instead.
	 */
	private final boolean loadDetailUrl(String url) {

		boolean result = false;

		if (null == url || url.length() <= 0) {
			detailWebView.setVisibility(View.GONE);
		} else {
			detailWebView.setVisibility(View.VISIBLE);
			detailWebView.loadUrl(url);
			result = true;
		}
		return result;
	}

	/** 填充基础信息 */
	private final void fillData() {

		titleView.setText(course.getCourseName());
		introView.setText(course.desc);

		// The crowd text is formatted only while the fragment is attached; an empty crowd leaves
		// the view as it was.
		if (isAdded() && !StringUtils.isEmpty(course.crowd)) {
			crowdView.setText(String.format(getString(R.string.ke_crowd), course.crowd));
		}
		String[] service = course.specialServices;
		// Without special services the tag group is left untouched. With them, the tags are shown
		// read-only.
		if (null != service) {
			tagGroup.setTags(service);
			tagGroup.setEnabled(false);
			tagGroup.setFocusable(false);
		}
		boolean purchased = course.isPurchased();
		// Only a purchased course changes the button, which is disabled and relabelled. For an
		// unpurchased course, a refill leaves the button's current state alone.
		if (purchased) {
			buyButton.setEnabled(purchased? false:true);
			buyButton.setText(com.ixberix.tiku.zcsws.R.string.ke_yet_buy);
		}

		// The course content is treated as a URL for the web view.
		loadDetailUrl(course.getContent());
	}

	private void loadCourseDetail() {

		showProgressDialog();
		// Needs a non-null course; onInit finishes early when there is none. The id is sent as
		// text, for example 42 becomes "42".
		detailTask = new CourseDetailRequest(this, mActivity, course.getCourseId() + "");
		detailTask.start();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm(long type, Object... obj) {

		// Confirming the not-logged-in dialog opens the account screen with mode 1.
		AccountActivity.start(mActivity, (short) 1);
	}

	@Override
	public void onEvent(View v, int event) {

		switch (event) {
		// Event 170 undoes what the buy click did: it re-enables the button and hides the progress
		// dialog.
		case 170:
			buyButton.setEnabled(true);
			hideProgressDialog();
			break;
		case 171:
			// Uses the orderInfo built in onClick just before the pay task started.
			OrderPayManager.openPayPage(orderInfo, mActivity, false);
			break;
		}
	}

	@Override
	public boolean canBack() {
		// Sends event 0 to the media manager and clears the shared course and request. Returning
		// true lets the back action proceed.
		MediaManager.getInstance().sendEvent(0);
		if (null != detailTask) {
			detailTask.cancel();
			detailTask = null;
		}
		DownloadStore.getInstance().setCourse(null);
		course = null;
		return true;
	}

	@Override
	protected int getBody() {
		return com.ixberix.tiku.zcsws.R.layout.ke_fm_summary;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case com.ixberix.tiku.zcsws.R.id.ke_tv_konw_price:
			// A missing course or an id below 1 makes the consult tap do nothing.
			if (null == course || course.getCourseId() < 1) {
				return;
			}

			// Consult mode 1 opens the built-in service. Otherwise a non-empty consultUrl opens in
			// a web view; if neither applies, nothing happens.
			if (AccountManager.getInstance().consultMode == 1) {
				StringUtils.openService(mActivity);
			} else if (!StringUtils.isEmpty(AccountManager.getInstance().consultUrl)) {
				WebViewActivity.start(AccountManager.getInstance().consultUrl, mActivity);
			}

			break;
		case com.ixberix.tiku.zcsws.R.id.ke_tv_buycoursetext:
			if (!AccountManager.getInstance().isLogin()) {
				new ConfirmDialog().setMessage(getString(com.ixberix.tiku.zcsws.R.string.ac_no_login)).setListener(this)
						.setConfirmText(getString(com.ixberix.tiku.zcsws.R.string.ac_login))
						.show(getChildFragmentManager());
				return;
			}
			Analytics.onEvent(mActivity, "keBuy");
			// The analytics event is logged before these checks. Empty content or an already
			// purchased course then stops the purchase silently.
			if (null == course || StringUtils.isEmpty(course.getContent()) || course.isPurchased()) {
				return;
			}
			if (!StringUtils.isMobile(AccountManager.getInstance().getPhone())) {
				toast(com.ixberix.tiku.zcsws.R.string.order_bind_phone);
				return;
			}
			// The button stays disabled and the progress dialog stays visible until onEvent
			// receives 170.
			buyButton.setEnabled(false);
			showProgressDialog();

			orderInfo = new OrderInfo();
			orderInfo.createTime = course.getCourseId();
			orderInfo.price = "" + course.getAppPrice();
			orderInfo.courseName = course.getCourseName();
			// The text subject id is parsed to an int, for example "12" becomes 12.
			orderInfo.subjectId = Integer.parseInt(course.getSubjectId());
			orderInfo.remark = AccountManager.getInstance().getUserId();
			orderInfo.extra = AccountManager.getInstance().getPhone();
			OrderPayManager.getInstance().startPayTask(orderInfo,this);
			break;
		}
	}

	@Override
	public void onInit() {
		super.onInit();

		Analytics.onEvent(mActivity, "IntoCourseDetail");
		course = DownloadStore.getInstance().getCourse();

		// Without a course in DownloadStore there is nothing to show, so the fragment closes
		// before any view is looked up.
		if (null == course) {
			finish();
			return;
		}
		titleView = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.ke_ctitle);
		introView = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.ke_introduction);
		crowdView = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.ke_tv_crowd);
		tagGroup = (TagGroup) root.findViewById(com.ixberix.tiku.zcsws.R.id.ke_special_service_group);
		detailWebView = (WebView) root.findViewById(com.ixberix.tiku.zcsws.R.id.ke_wv_details);

		buyButton = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.ke_tv_buycoursetext);
		buyButton.setOnClickListener(this);
		GradientDrawable buyBackground = new GradientDrawable();

		int[] colors = { 0xf0e6c446, 0xf0e58657 };// 分别为开始颜色，结束颜色
		// Corner radius of 20 dp in pixels, for example 40 px at density 2.
		buyBackground.setCornerRadius(AppConfig.density * 20);
		// GradientDrawable.setColors and setOrientation need API 16, so older devices get one
		// solid colour instead of the gradient.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			buyBackground.setColors(colors);
			buyBackground.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		} else {
			buyBackground.setColor(0xf0e69851);
		}

		buyButton.setBackgroundDrawable(buyBackground);
		root.findViewById(com.ixberix.tiku.zcsws.R.id.ke_tv_konw_price).setOnClickListener(this);
		fillData();
		loadCourseDetail();
		// Sets AppSettings flag 0. onResume reloads the detail whenever this flag is set, and
		// nothing in this fragment clears it.
		AppSettings.getInstance().setFlag(0, true);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		if (AppSettings.getInstance().getFlag(0)) {
			loadCourseDetail();
		}
	}

	@Override
	public void onTaskBack(short taskId) {

		// Unlike the other fragments, the id arrives raw rather than split by TaskCode. Only
		// detail status 1 updates the views.
		switch (taskId) {
		case 5:
			hideProgressDialog();
			if (null != detailTask) {
				switch (detailTask.status) {
				case 1:
					course = detailTask.courseInfo;
					fillData();
					if (mUIListener != null) {
						mUIListener.update((short) 67, course);
					}
					break;
				}
			}
			break;
		}
	}

}

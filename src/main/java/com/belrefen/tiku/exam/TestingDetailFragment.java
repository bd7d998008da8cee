/*
 * Shows one exam item from AppState.examItem as pages in a ViewPager, opening at
 * AppState.detailPageIndex when it is above 0. The top right button shares the item's share URL;
 * pager events 140 and 100 are forwarded, and 107 opens a confirm dialog whose confirmation
 * forwards 107. When AppState.closeDetail is set, the next onResume sets pointsChanged and closes,
 * which makes the list screen reload.
 */
package com.belrefen.tiku.exam;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.adapter.TestingDetailPagerAdapter;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.util.ui.listener.UiEventListener;
import com.mob.MobSDK;

import java.io.File;

/**
 * 知识点详情
 */
public class TestingDetailFragment extends BaseFragment2 implements ConfirmDialog.DialogListener, UiEventListener {

	private ExamItem testingPoint;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_testing_detail;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {// 返回
			if (canBack()) {
				finish();
			}
		} else if (id == R.id.gen_btn_topright) {// 分享
			share();
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		Analytics.onEvent(mActivity, "pointDetails");
		testingPoint = AppState.getInstance().examItem;
		int index = AppState.getInstance().detailPageIndex;
		// Without an item the screen closes and nothing is set up.
		if(testingPoint==null){
			finish();
		}else{
			addBackImage();
			addRightText(getResources().getString(R.string.op_rule_shares)).setOnClickListener(this);
			setTitle(testingPoint.getTitle());
			ViewPager vp = (ViewPager) root.findViewById(R.id.home_testing_detail_vp);
			vp.setOverScrollMode(View.OVER_SCROLL_NEVER);
			vp.setAdapter(new TestingDetailPagerAdapter(testingPoint, this));
			// Page 0 is where the pager starts anyway, so only a larger index is applied, and it
			// is reset to -1 so the next open starts at the first page.
			if (index > 0) {
				vp.setCurrentItem(index);
				AppState.getInstance().detailPageIndex = -1;
			}
		}
	}


	/** 能否返回 */
	@Override
	public boolean canBack() {
		return true;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppState.getInstance().closeDetail) {
			AppState.getInstance().pointsChanged = true;
			AppState.getInstance().closeDetail = false;
			finish();
		}
	}

	@Override
	public void update(short eventId, Object... params) {
		switch (eventId) {
		case 140:
			// The name is stored in AppState before the event is sent, since the event itself
			// carries no parameters.
			AppState.getInstance().pointName = (String) params[0];
			sendUIEvent((short) 140);
			break;
		case 100:
			sendUIEvent((short) 100);
			break;
		case 107:
			new ConfirmDialog(getString(R.string.tk_testing_hint_to_zixun), R.layout.tk_testing_hint_zixun_dialog)
					.setListener(this).show(getChildFragmentManager());
			break;
		}
	}

	@Override
	public void onConfirm(long type, final Object... params) {
		// Confirming the consult dialog is forwarded as 107.
		sendUIEvent((short) 107);
	}

	/** 分享 */
	private void share() {
		// Sharing needs both an item and a non-empty share URL; otherwise the button does nothing.
		if (testingPoint != null) {
			String url = testingPoint.getShareUrl();
			if (!StringUtils.isEmpty(url)) {
				// MobSDK is set up before OnekeyShare is built; the same URL is given as title
				// link, content link and site link.
				MobSDK.init(mActivity);
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();
				// The image path points to app_icon.png in the app's img folder; the file is not
				// checked for here.
				oks.setImagePath(new File(FileUtils.getDir(mActivity, "img"), "app_icon.png").getAbsolutePath());
				oks.setTitle(getString(R.string.op_share_testing_title));
				oks.setTitleUrl(url);
				oks.setText(testingPoint.getTitle());
				oks.setUrl(url);
				oks.setComment("");
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(url);
				oks.show(mActivity);
				Analytics.onEvent(mActivity, "report_share");
			}
		}
	}
}

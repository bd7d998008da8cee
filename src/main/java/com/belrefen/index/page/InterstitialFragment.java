/*
 * Shows the home page's interstitial ad that InterstitialHolder.popupData carries. onInit reads
 * it, loads its image with Glide and wires the image and close button. Tapping the image opens its
 * link in WebViewActivity, and onClose clears the holder. The holder must be filled before this
 * fragment opens, or it finishes at once.
 */
package com.belrefen.index.page;

import android.view.View;
import android.widget.ImageView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StringUtils;
import com.belrefen.home.model.AdPopupData;
import com.bumptech.glide.Glide;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.WebViewActivity;

/**
 * desc: 首页插屏广告 (InterstitialHolder.popupData): 图片, 点击打开链接, 关闭按钮
 */
public class InterstitialFragment extends BaseFragment implements View.OnClickListener {

	private AdPopupData popup;

	@Override
	protected int getBody() {
		return R.layout.idx_fm_interstitial;
	}

	@Override
	public void onInit() {
		super.onInit();
		popup = InterstitialHolder.popupData;
		// With nothing handed over there is nothing to show, so the fragment closes and skips all
		// view setup.
		if (popup == null) {
			finish();
			return;
		}
		ImageView image = (ImageView) root.findViewById(R.id.interstitial_img);
		image.setContentDescription(popup.getTitle());
		image.setOnClickListener(this);
		Glide.with(this).load(popup.getImageUrl()).into(image);
		root.findViewById(R.id.interstitial_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.interstitial_img:
			// 与首页轮播广告相同的打开方式
			if (!StringUtils.isEmpty(popup.getUrl())) {
				// An empty link makes the tap do nothing, and the ad stays on screen.
				WebViewActivity.start(popup.getUrl(), "interstitial", "home", mActivity);
			}
			break;
		case R.id.interstitial_close:
			finish();
			break;
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		// 关闭后首页可以再交来新的弹窗广告
		InterstitialHolder.popupData = null;
	}
}

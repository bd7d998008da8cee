/*
 * Static slot that passes one popup ad from the home page to InterstitialFragment.
 */
package com.belrefen.index.page;

import com.belrefen.home.model.AdPopupData;

/**
 * desc: 首页插屏广告, 交给弹窗页显示
 */
public class InterstitialHolder {

	public static AdPopupData popupData;
}

/*
 * Hosts the H5 payment page in a WebView. onInit loads the url extra of the hosting activity's
 * intent, the top-left button closes the screen, and onClose flags the order list for reload and
 * stops the page.
 */
package com.belrefen.order.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.tiku.data.AppState;
import com.ixberix.tiku.zcsws.R;

/**
 * 订单的H5支付页面：加载 OrderPayManager.openPayPage 放在 Intent 里的 "url"。
 */
public class OrderHistoryFragment extends BaseFragment2 {

	private WebView webView;

	@Override
	protected int getBody() {
		return R.layout.order_fm_pay_web;
	}

	@Override
	public void onInit() {
		setTitle(R.string.pay_order_pay);
		addBackImage();
		webView = (WebView) root.findViewById(R.id.order_pay_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps navigation inside this WebView instead of handing links to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mActivity.getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.belrefen.media.R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onClose() {
		// 支付页关闭后，订单列表回到前台时重新加载
		AppState.getInstance().ordersChanged = true;
		webView.stopLoading();
	}
}

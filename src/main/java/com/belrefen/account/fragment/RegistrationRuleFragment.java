/*
 * Shows the registration rules page from BaseApi.REGISTRATION_RULE_URL in an embedded web view,
 * with a back image that closes the screen.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.ImageView;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.InnerWebView;
import com.ixberix.tiku.zcsws.R;

public class RegistrationRuleFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected int getBody() {
		return R.layout.fragment_registration_rule;
	}

	@Override
	public void onInit() {
		super.onInit();
		ImageView btn = (ImageView) root.findViewById(R.id.dialog_registration_rule_back_btn);
		InnerWebView webView = (InnerWebView) root.findViewById(R.id.dialog_registration_rule_webview);
		btn.setOnClickListener(this);
		webView.loadUrl(BaseApi.REGISTRATION_RULE_URL);
		// The default font size is set after loading has started.
		webView.getSettings().setDefaultFontSize(52);
	}

	@Override
	public void onClick(View v) {
		// Any click closes the screen, because only the back image is registered here.
		this.finish();
	}

}

/*
 * Shows the user agreement: onInit reads the bundled text asset into the agreement text view, and
 * the top-left back button closes the screen.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.FileUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.ixberix.tiku.zcsws.R;

/**
 * 用户协议
 */
public final class AgreementFragment extends BaseFragment2 {

	// base
	@Override
	protected int getBody() {
		return R.layout.acct_fm_agreement;
	}

	// Initial
	@Override
	public void onInit() {
		addBackImage();
		setTitle(R.string.ac_agreement);
		String message = FileUtils.readAsset(getActivity(), "agreement.txt");
		// When readAsset yields null, the view is left with whatever the layout put there.
		if (message != null) {
			((TextView) root.findViewById(R.id.tv_user_agreeinfo)).setText(message);
		}
	}

	// Close
	@Override
	public void onClose() {
	}

	// Listener
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		}
	}
}

/*
 * Shows the sign-in result dialog from the home data that HomeDataHolder returns. The title is the
 * continuous-day count put through the op_sign_status format, and the body is the sign message.
 * When no home data is available the fragment finishes at once, before any view is filled.
 */
package com.belrefen.option.introduce;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.HomeData;
import com.ixberix.tiku.zcsws.R;

/**
 * 签到成功: 连续签到天数和服务器的签到消息 (SignDetailsFragment 存在首页数据里)
 */
public class SignSuccessFragment extends BaseFragment implements OnClickListener {

	@Override
	protected int getBody() {
		return R.layout.op_fm_sign_dialog;
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onInit() {
		super.onInit();
		HomeData data = HomeDataHolder.getInstance().getHomeData(mActivity);
		if (data == null) {
			finish();
			return;
		}
		((TextView) root.findViewById(R.id.op_tv_dialog_title))
				.setText(String.format(getString(R.string.op_sign_status), data.getContinuousDays()));
		((TextView) root.findViewById(R.id.op_tv_dialog_content)).setText(data.getSignMessage());
		// The fragment is its own click listener, and any click it gets finishes it.
		root.findViewById(R.id.op_iv_close).setOnClickListener(this);
	}
}

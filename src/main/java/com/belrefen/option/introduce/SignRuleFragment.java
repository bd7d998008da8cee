package com.belrefen.option.introduce;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.ixberix.tiku.zcsws.R;

/**
 * 签到规则
 */
public class SignRuleFragment extends BaseFragment implements OnClickListener {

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
		((TextView) root.findViewById(R.id.op_tv_dialog_title)).setText(R.string.op_sign_rule_text);
		((TextView) root.findViewById(R.id.op_tv_dialog_content)).setText(R.string.op_sign_rule_content);
		root.findViewById(R.id.op_iv_close).setOnClickListener(this);
	}
}

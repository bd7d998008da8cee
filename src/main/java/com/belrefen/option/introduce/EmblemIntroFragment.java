/*
 * Shows one emblem, read from OptionDataHolder's emblemItem: a background chosen by its colorType,
 * its icon loaded with Glide, its name, and a formatted content line. All the work happens once in
 * onInit, which finishes at once if no item is set. onClick only handles the close icon.
 */
package com.belrefen.option.introduce;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.option.data.OptionDataHolder;
import com.belrefen.option.model.EmblemItem;
import com.ixberix.tiku.zcsws.R;

public class EmblemIntroFragment extends BaseFragment implements
		OnClickListener {

	@Override
	public boolean canBack() {
		return false;
	}

	@Override
	protected int getBody() {
		return R.layout.op_fm_emblem_introduce;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.op_iv_colose:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		EmblemItem info = OptionDataHolder
				.getInstance().emblemItem;
		if (info == null) {
			finish();
			return;
		}
		ImageView ivBg = (ImageView) root.findViewById(R.id.op_iv_emblem_bg);
		// colorType values 0 to 4 each pick a different background drawable. Any other value hits
		// no case, so the layout's own background is left as is.
		switch (info.getColorType()) {
		case 0:
			ivBg.setBackgroundResource(R.drawable.emblem_bg_red);
			break;
		case 1:
			ivBg.setBackgroundResource(R.drawable.emblem_bg_gree);
			break;
		case 2:
			ivBg.setBackgroundResource(R.drawable.emblem_bg_blue);
			break;
		case 3:
			ivBg.setBackgroundResource(R.drawable.emblem_bg_purple);
			break;
		case 4:
			ivBg.setBackgroundResource(R.drawable.user_sign_gdbit_bg);
			break;
		}
		ImageView ivEmblem = (ImageView) root
				.findViewById(R.id.op_iv_emblem_icon);
		// Glide is bound to the hosting activity and shows the default emblem drawable until the
		// icon URL has loaded.
		Glide.with(mActivity).load(info.getIconUrl()).placeholder(R.drawable.op_ic_emblem_default).into(ivEmblem);
		TextView tvName = (TextView) root.findViewById(R.id.op_tv_emblem_name);
		tvName.setText(info.getName());
		TextView tvContent = (TextView) root
				.findViewById(R.id.op_tv_emblem_content);
		// The format string receives the count first and the name second, so the op_emblem_content
		// resource must declare its placeholders in that order.
		tvContent.setText(String.format(getString(R.string.op_emblem_content),
				info.getCount(), info.getName()));
		// Reached only when an emblem exists, so with no data the close icon never gets a
		// listener.
		root.findViewById(R.id.op_iv_colose).setOnClickListener(this);
	}
}

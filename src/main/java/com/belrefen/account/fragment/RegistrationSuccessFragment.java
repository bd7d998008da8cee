/*
 * Briefly shows a registration success message with the title and coin amount from the cached home
 * data. The large image spins once, and the screen closes itself about 1.4 seconds after opening.
 */
package com.belrefen.account.fragment;

import android.animation.ObjectAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.HomeData;
import com.ixberix.tiku.zcsws.R;

public class RegistrationSuccessFragment extends BaseFragment implements Runnable {

	@Override
	protected int getBody() {
		return R.layout.fragment_registration_dialog;
	}

	@Override
	public void onInit() {
		super.onInit();

		HomeData data = HomeDataHolder.getInstance().getHomeData(getActivity());
		// Without home data the screen closes at once and no close timer is scheduled.
		if (data == null) {
			finish();
			return ;
		}
		// run() closes the fragment after 1400 ms, 400 ms after the 1000 ms rotation ends.
		root.postDelayed(this, 1400);
		ImageView bigImage = (ImageView) root.findViewById(R.id.registration_img_big);
		ObjectAnimator.ofFloat(bigImage, "rotation", 0, 360).setDuration(1000).start();

		TextView tvTitle = (TextView) root.findViewById(R.id.registration_tv_success);
		TextView tvCoin = (TextView) root.findViewById(R.id.registration_tv_getcoint);
		// register  title
		String title = data.getTitle();
		// register coin
		String val = data.getCoin();
		tvTitle.setText(title);
		// The coin value is put into the coin format string.
		tvCoin.setText(String.format(getString(R.string.op_sign_obtain_coin), val));
	}

	@Override
	public void run() {
		finish();
	}

}

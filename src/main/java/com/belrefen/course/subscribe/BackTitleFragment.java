/*
 * Sets up a title bar with a transparent background and one back image on the left, and closes the
 * fragment when that image is tapped.
 */
package com.belrefen.course.subscribe;

import android.view.View;
import android.widget.RelativeLayout;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.course.R;

public class BackTitleFragment extends BaseFragment implements View.OnClickListener {

	
	@Override
	protected int getBody() {
		return R.layout.gen_fm_title;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any view other than the one with this id are ignored.
		if (v.getId() == com.belrefen.media.R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		
		RelativeLayout titleLayout = (RelativeLayout) root.findViewById(com.belrefen.media.R.id.titleLayout);
		// The view returned by addLeftImage gets this fragment as its click listener, so taps on
		// the back image arrive in onClick.
		TitleBarHelper.addLeftImage(getActivity(), titleLayout, com.belrefen.tiku.R.drawable.back).setOnClickListener(this);
		titleLayout.setBackgroundResource(com.belrefen.media.R.color.transparent);
	}

}

/*
 * Shows a calendar activity's name and date range, taken from the RestrictInfo held in the shared
 * OptionDataHolder singleton. onInit reads the holder, fills the two text views and wires the
 * details button and close icon to onClick. onClick either opens the activity URL in
 * WebViewActivity or finishes. onClose clears the holder's restrictInfo, so it must be set again
 * before this screen is opened next time.
 */
package com.belrefen.option.introduce;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.DateUtil;
import com.belrefen.common.util.StringUtils;
import com.belrefen.option.data.OptionDataHolder;
import com.belrefen.option.model.RestrictInfo;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.WebViewActivity;

public class CalendarActivityIntroFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Read from the holder in onInit and kept here, because onClose clears the holder's copy while
	 * clicks may still need it.
	 */
	private RestrictInfo mActivityInfo;

	@Override
	public boolean canBack() {
		return false;
	}

	@Override
	protected int getBody() {
		return R.layout.op_fm_calendar_activity_introduce;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.op_btn_into_activity_details:
			// Checks both a missing info object and an empty URL, so the details button does
			// nothing unless a link is present.
			if (mActivityInfo != null && !StringUtils.isEmpty(mActivityInfo.getUrl()))
				WebViewActivity.start(mActivityInfo.getUrl(), "interstitial",
						"calendarActivity", mActivity);
			break;
		case R.id.op_iv_close:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		OptionDataHolder.getInstance().restrictInfo = null;
	}

	@Override
	public void onInit() {
		super.onInit();
		mActivityInfo = OptionDataHolder.getInstance().restrictInfo;
		// Without data there is nothing to show. Returning right after finish skips the view
		// lookups and listener setup.
		if (mActivityInfo == null) {
			finish();
			return;
		}
		TextView tvActivityName = (TextView) root
				.findViewById(R.id.op_tv_activity_name);
		tvActivityName.setText(mActivityInfo.getName());
		TextView tvActivityTime = (TextView) root
				.findViewById(R.id.op_tv_acitivyt_time);
		// Start and end times use the same "yyyy/MM/dd" pattern and are joined by a single "-"
		// with no spaces.
		String timeStr = DateUtil.format(mActivityInfo.getStartTime(), "yyyy/MM/dd");
		timeStr += "-"
				+ DateUtil.format(mActivityInfo.getEndTime(), "yyyy/MM/dd");
		tvActivityTime.setText(timeStr);
		root.findViewById(R.id.op_btn_into_activity_details)
				.setOnClickListener(this);
		root.findViewById(R.id.op_iv_close).setOnClickListener(this);
	}
}

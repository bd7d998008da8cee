/*
 * Fills one row of a series list from a LiveInfo: order number and title, the time range, and the
 * status label; it shares ListItemView's status table.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveInfo;

/**
 * 系列课程的一行 (zb_item_series): 第几讲与标题, 时间段, 状态
 */
public class SeriesItemView extends AbsLinearLayout {

	private TextView titleView;
	private TextView timeView;
	private TextView statusView;

	public SeriesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		titleView = (TextView) findViewById(R.id.zb_item_title);
		timeView = (TextView) findViewById(R.id.zb_item_time);
		statusView = (TextView) findViewById(R.id.zb_item_status);
	}

	@Override
	protected void onSetData(Object data) {
		LiveInfo live = (LiveInfo) data;
		titleView.setText(live.seriesOrder + ". " + live.title);
		timeView.setText(live.formatTimeRange());
		// Same mapping as the live list: status 4 reads index 3, zb_bottom_replay; a status
		// outside 1..7 clears the text.
		statusView.setText(live.status >= 1 && live.status <= 7
				? mContext.getString(ListItemView.STATUS_LABELS[live.status - 1]) : "");
	}
}

/*
 * Fills one list row from a LiveInfo: the title, a line of date label, start time and teacher, and
 * a line of status label followed by the booked count. onInit looks up the three text views once;
 * onSetData rewrites them for each bound item.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveInfo;

/**
 * 直播列表的一行 (zb_item_list): 标题, 开始时间与老师, 状态与预约人数
 */
public class ListItemView extends AbsLinearLayout {

	/** label of each status 1..7, as on the detail screen's bottom bar */
	static final int[] STATUS_LABELS = { R.string.zb_bottom_coming, R.string.zb_bottom_coming,
			R.string.zb_bottom_playing, R.string.zb_bottom_replay, R.string.zb_bottom_end,
			R.string.zb_bottom_yiyuyue, R.string.zb_bottom_yuyue };

	private TextView titleView;
	private TextView timeView;
	private TextView statusView;

	public ListItemView(Context context, AttributeSet attrs) {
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
		titleView.setText(live.title);
		timeView.setText(live.formatDateLabel(mContext) + " " + live.formatStartTime() + "  " + live.teacherName);
		// Status 1..7 maps to index status - 1, so status 3 picks zb_bottom_playing; any other
		// status gives an empty label while the booked count still shows.
		String status = live.status >= 1 && live.status <= 7 ? mContext.getString(STATUS_LABELS[live.status - 1]) : "";
		statusView.setText(status + "  " + mContext.getString(R.string.zb_booked, "" + live.countBespeak));
	}
}

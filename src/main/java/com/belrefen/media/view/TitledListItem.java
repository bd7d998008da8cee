/*
 * Binds a MediaItem to one playlist row. The group title shows only on an item flagged as the
 * start of its group, and the title is selected when the row's position equals MediaManager's
 * current index. Data of any other type leaves the row unchanged.
 */
package com.belrefen.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.media.R;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 播放列表的一行：分组的第一项显示分组标题，正在播放的一项高亮
 */
public class TitledListItem extends AbsLinearLayout {

	private TextView groupView;
	private TextView titleView;

	public TitledListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		groupView = (TextView) findViewById(R.id.tv_group_title);
		titleView = (TextView) findViewById(R.id.tv_item_title);
	}

	@Override
	protected void onSetData(Object obj) {
		if (obj instanceof MediaItem) {
			MediaItem item = (MediaItem) obj;
			groupView.setText(item.groupTitle);
			groupView.setVisibility(item.groupStart ? View.VISIBLE : View.GONE);
			titleView.setText(item.title);
			// mPosition is inherited from AbsLinearLayout. Because the comparison uses the shared
			// index, rows must be bound again after the index changes to move the highlight.
			titleView.setSelected(mPosition == MediaManager.getInstance().getIndex());
		}
	}

	@Override
	protected void onClose() {
	}
}

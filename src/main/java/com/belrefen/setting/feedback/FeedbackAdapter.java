/*
 * Adapts feedback items to list rows. Every row inflates feedback_lv_item, and bindItem casts the
 * row to FeedbackItemView and hands it the item and its position.
 */
package com.belrefen.setting.feedback;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.view.FeedbackItemView;
import com.ixberix.tiku.zcsws.R;

import java.util.List;

public class FeedbackAdapter extends BaseListAdapter<FeedbackItem>{

	public FeedbackAdapter(List<FeedbackItem> list) {
		super(list);
	}

	@Override
	protected int getItemLayout(int type) {
		return R.layout.feedback_lv_item;
	}

	@Override
	protected void bindItem(View itemView, int position) {
		((FeedbackItemView) itemView).setData(list.get(position), position);
	}

}

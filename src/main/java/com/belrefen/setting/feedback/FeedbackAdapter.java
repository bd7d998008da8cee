package com.belrefen.setting.feedback;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.view.FeedbackItemView;
import com.ixberix.tiku.zcsws.R;

import java.util.List;

public class FeedbackAdapter extends BaseListAdapter<FeedbackItem>{

	public FeedbackAdapter(List<FeedbackItem> alist) {
		super(alist);
	}

	@Override
	protected int getItemLayout(int what) {
		return R.layout.feedback_lv_item;
	}

	@Override
	protected void bindItem(View itemlayout, int position) {
		((FeedbackItemView) itemlayout).setData(list.get(position), position);
	}

}

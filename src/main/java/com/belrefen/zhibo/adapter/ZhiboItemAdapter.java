/*
 * Binds LiveInfo items to ListItemView rows and passes each row the shared UI event listener.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveInfo;
import com.belrefen.zhibo.view.ListItemView;

import java.util.List;

public class ZhiboItemAdapter extends BaseListAdapter<LiveInfo> {

	/**
	 * Given to each row when it is bound, so rows already bound keep the old listener, and it may
	 * be null until set.
	 */
	private UiEventListener uiEventListener;

	public ZhiboItemAdapter(List<LiveInfo> list) {
		super(list);
	}

	@Override
	protected int getItemLayout(int type) {
		return R.layout.zb_item_list;
	}

	@Override
	protected void bindItem(View view, int position) {
		ListItemView itemView = (ListItemView) view;
		itemView.setUIEventListener(uiEventListener);
		itemView.setData(list.get(position), position);
	}

	public void setUIEventListener(UiEventListener listener) {
		uiEventListener = listener;
	}

}

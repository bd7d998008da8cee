/*
 * Binds each LiveInfo to a SeriesItemView row inflated from the series item layout.
 */
package com.belrefen.zhibo.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveInfo;
import com.belrefen.zhibo.view.SeriesItemView;

import java.util.List;

public class SeriesAdapter extends BaseListAdapter<LiveInfo> {

	public SeriesAdapter(List<LiveInfo> list) {
		super(list);
	}

	@Override
	protected int getItemLayout(int type) {
		return R.layout.zb_item_series;
	}

	@Override
	protected void bindItem(View view, int position) {
		((SeriesItemView) view).setData(list.get(position), position);
	}

}

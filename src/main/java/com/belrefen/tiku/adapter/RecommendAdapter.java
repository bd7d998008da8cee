/*
 * Lists RecommendData items in RecommendItemView rows and replaces the whole list on each setData.
 */
package com.belrefen.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.RecommendData;
import com.belrefen.tiku.view.RecommendItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告里的推荐
 */
public class RecommendAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount works before any data arrives.
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();

	public void setData(List<RecommendData> items) {
		this.items = items;
		// The given list is kept as is, not copied, and the view is refreshed at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RecommendData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendItemView item = (RecommendItemView) convertView;
		if (item == null) {
			item = (RecommendItemView) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.tk_item_recommend, parent, false);
		}
		item.setData(getItem(position), position);
		return item;
	}
}

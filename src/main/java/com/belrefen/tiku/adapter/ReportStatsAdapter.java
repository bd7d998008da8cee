/*
 * Shows one ReportItem row per statistics map and binds each row with its map and position.
 * setData swaps in a whole new list and refreshes.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.view.ReportItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 报告的各题型统计行
 */
public class ReportStatsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so the adapter can be attached before data arrives.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	public ReportStatsAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Map<String, String>> rows) {
		this.rows = rows;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportItem item = (ReportItem) convertView;
		if (item == null) {
			// Rows are inflated with the constructor's context rather than the parent's.
			item = (ReportItem) LayoutInflater.from(context).inflate(R.layout.tk_item_report, parent, false);
		}
		item.bindReport(getItem(position), position);
		return item;
	}
}

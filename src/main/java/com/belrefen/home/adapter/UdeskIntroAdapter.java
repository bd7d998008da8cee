/*
 * Turns a resource string array into rows, each showing one string. getView inflates a new row on
 * every call without reusing convertView.
 */
package com.belrefen.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.R;

/**
 * desc: 在线客服介绍适配器
 */
public class UdeskIntroAdapter extends BaseAdapter {

	private Context context;
	private String[] items;

	/**
	 * 构造函数
	 */
	public UdeskIntroAdapter(Context context) {
		this.context = context;
		// The item count and item values both come from this array, read once at construction.
		items = context.getResources().getStringArray(R.array.udesk_introduce);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.udesk_item_introduce, parent, false);
		TextView tv = (TextView) v.findViewById(R.id.udesk_item_content);
		tv.setText(items[position]);
		return v;
	}

}

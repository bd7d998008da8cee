/*
 * Fills a grid or list of home entrances by pairing a fixed icon array with a string array from
 * resources, matched by position.
 */
package com.belrefen.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.R;

/**
 * desc: 首页功能入口适配器
 */
public class EntranceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String[] names;

	/**
	 * The item count comes from this array (3 entries). The names array is indexed by the same
	 * position, so it needs at least as many entries.
	 */
	private int[] icons = {R.drawable.home_entrance_1,
			R.drawable.home_entrance_2, R.drawable.home_entrance_3};

	/**
	 * 构造函数
	 */
	public EntranceAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		names = context.getResources()
				.getStringArray(R.array.home_entrance_names);
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.home_item_entrance, parent,
				false);
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.home_entrance_img);
		TextView tv = (TextView) convertView
				.findViewById(R.id.home_entrance_text);

		iv.setImageResource(icons[position]);
		tv.setText(names[position]);
		return convertView;
	}

}

/*
 * Lists system messages, showing each one's title, its time as yyyy-MM-dd HH:mm and an unread dot.
 * It works directly on the list it was given and appends further items through addData.
 */
package com.belrefen.index.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrefen.common.util.DateUtil;
import com.belrefen.index.model.InfoItem;
import com.ixberix.tiku.zcsws.R;

import java.util.List;

/**
 * 系统消息列表: 标题, 时间, 未读的消息带红点
 */
public class InfoAdapter extends BaseAdapter {

	private List<InfoItem> list;

	public InfoAdapter(List<InfoItem> list) {
		this.list = list;
	}

	public void addData(List<InfoItem> data) {
		// addData needs a non-null list from the constructor, although getCount tolerates null by
		// reporting 0.
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.idx_item_info, parent, false);
		}
		InfoItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.idx_tv_info_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.idx_tv_info_time)).setText(DateUtil.format(item.getTime(), "yyyy-MM-dd HH:mm"));
		// INVISIBLE rather than GONE keeps the dot's space in the row whether or not the message
		// is read.
		convertView.findViewById(R.id.idx_vw_info_unread).setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}
}

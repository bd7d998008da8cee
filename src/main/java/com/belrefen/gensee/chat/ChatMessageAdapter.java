/*
 * Backs a chat list with its own message list. clear and addAll change that list and refresh the
 * view, and getView binds each message to a reused or newly inflated ChatItemView.
 */
package com.belrefen.gensee.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.gensee.R;
import com.belrefen.gensee.view.ChatItemView;
import com.gensee.chat.msg.AbsChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's public messages, one ChatItemView (gs_item_chat) each.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private final List<AbsChatMessage> messages = new ArrayList<AbsChatMessage>();

	public void clear() {
		// Notifying here makes the view drop rows that would otherwise point past the emptied
		// list.
		messages.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<AbsChatMessage> list) {
		messages.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are cast straight to ChatItemView, since getView only ever returns that
		// inflated view type.
		ChatItemView row = (ChatItemView) convertView;
		if (row == null) {
			row = (ChatItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_item_chat, parent, false);
		}
		row.setData(messages.get(position), position);
		return row;
	}
}

/*
 * Lists NoteData in NoteItemView rows and lets callers replace, append, insert or remove notes.
 * Each change refreshes the list at once.
 */
package com.belrefen.tiku.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.NoteData;
import com.belrefen.tiku.view.NoteItemView;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表，行为 NoteItemView
 */
public class NoteAdapter extends BaseAdapter {

	private List<NoteData> notes;
	private UiEventListener listener;

	public NoteAdapter(List<NoteData> notes, UiEventListener listener) {
		// A null list becomes an empty one, so getCount and the edit methods always have a list to
		// work on.
		this.notes = notes == null ? new ArrayList<NoteData>() : notes;
		this.listener = listener;
	}

	public void setData(List<NoteData> list) {
		notes = list == null ? new ArrayList<NoteData>() : list;
		notifyDataSetChanged();
	}

	public void append(List<NoteData> list) {
		// Edits go straight into the held list. When the caller passed in its own list, the caller
		// sees the change too.
		notes.addAll(list);
		notifyDataSetChanged();
	}

	public void insert(int index, NoteData note) {
		// index follows List rules: 0 to size for insert and 0 to size minus one for removeItem.
		// Anything else throws IndexOutOfBoundsException.
		notes.add(index, note);
		notifyDataSetChanged();
	}

	public void removeItem(int index) {
		notes.remove(index);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public NoteData getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteItemView row = (NoteItemView) convertView;
		if (row == null) {
			row = (NoteItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_item_note, parent, false);
		}
		row.setUIEventListener(listener);
		row.setData(getItem(position), position);
		return row;
	}
}

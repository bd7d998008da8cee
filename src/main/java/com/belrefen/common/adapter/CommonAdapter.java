/*
 * Adapter for one row layout over a list it holds by reference. getView passes each row's item to
 * the row's own setData when the row is an AbsLinearLayout or AbsRelativeLayout, or sets the text
 * of a plain TextView. Each change to the data or listener calls notifyDataSetChanged, so rows are
 * rebound.
 */
package com.belrefen.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.AbsRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows inflated from one layout. A row that is an AbsLinearLayout or AbsRelativeLayout gets the
 * listener and setData(item, position); a plain TextView row shows the item's text.
 */
public class CommonAdapter<T> extends BaseAdapter {

	private List<T> data;
	private final int layoutRes;
	private UiEventListener listener;

	public CommonAdapter(List<T> data, int layoutRes) {
		this.data = data;
		this.layoutRes = layoutRes;
	}

	/** shows the given list (kept by reference; null shows nothing) */
	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		// Adds into the caller's list when one was given, so that list grows too.
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		if (data != null) {
			data.clear();
		}
		notifyDataSetChanged();
	}

	public void setListener(UiEventListener listener) {
		this.listener = listener;
		// Notifies so that rows already on screen get the new listener when they are rebound.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
		}
		T item = getItem(position);
		// The listener and last-row flag are set before setData, so a row's setData can use both.
		// With 5 items, only position 4 gets setLast(true).
		if (row instanceof AbsLinearLayout) {
			((AbsLinearLayout) row).setUIEventListener(listener);
			((AbsLinearLayout) row).setLast(position == getCount() - 1);
			((AbsLinearLayout) row).setData(item, position);
		} else if (row instanceof AbsRelativeLayout) {
			((AbsRelativeLayout) row).setUIEventListener(listener);
			((AbsRelativeLayout) row).setData(item, position);
		} else if (row instanceof TextView) {
			((TextView) row).setText(String.valueOf(item));
		}
		return row;
	}
}

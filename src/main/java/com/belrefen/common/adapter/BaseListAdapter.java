/*
 * Base list adapter over a list it holds by reference. Rows are inflated from getItemLayout and
 * filled by bindItem, and addData, replaceAll and clearData change the list and then notify the
 * view.
 */
package com.belrefen.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows come from getItemLayout and are filled by bindItem, unless a subclass
 * builds its rows in its own getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list;

	public BaseListAdapter() {
		this(new ArrayList<T>());
	}

	public BaseListAdapter(List<T> list) {
		this.list = list;
	}

	/**
	 * Returns 0 by default, so a subclass that keeps this getView must return a real layout for
	 * each view type.
	 */
	protected int getItemLayout(int viewType) {
		return 0;
	}

	protected void bindItem(View view, int position) {
	}

	public void addData(List<T> items) {
		if (list == null) {
			list = new ArrayList<T>();
		}
		list.addAll(items);
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	public void replaceAll(List<T> items) {
		// Clears the same list object it was given, so a list passed to the constructor is emptied
		// too.
		list.clear();
		addData(items);
	}

	public void clearData() {
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses the recycled row; a new one is inflated with the parent for layout params but not
		// attached, since the list attaches it.
		if (row == null) {
			row = LayoutInflater.from(parent.getContext()).inflate(
					getItemLayout(getItemViewType(position)), parent, false);
		}
		// Runs for new and reused rows alike, so bindItem must set every field it uses.
		bindItem(row, position);
		return row;
	}
}

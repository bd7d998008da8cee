/*
 * Shows one text row per course name and marks as selected the row whose name equals selectedName.
 */
package com.belrefen.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.IcidSelectData;

import java.util.List;

/**
 * 课程列表，当前课程高亮
 */
public class CategoryAdapter extends BaseAdapter {

	private List<IcidSelectData> categories;
	private String selectedName;

	public CategoryAdapter(List<IcidSelectData> categories, String selectedName) {
		this.categories = categories;
		this.selectedName = selectedName;
	}

	@Override
	public int getCount() {
		// A null list counts as empty and shows no rows.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public IcidSelectData getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_item_category, parent, false);
		}
		String name = getItem(position).getName();
		row.setText(name);
		// Selection is recomputed on every bind, so a recycled row loses an old mark. With a null
		// selectedName, no row is selected.
		row.setSelected(name.equals(selectedName));
		return row;
	}
}

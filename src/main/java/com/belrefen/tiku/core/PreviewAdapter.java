/*
 * Shows one row per question type, each with the type's name and a grid of that type's questions.
 * A tap stores the question's overall index in the shared AppState and then sends 129. The
 * receiver reads the position from AppState.
 */
package com.belrefen.tiku.core;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.util.QuestionTypeUtil;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * 按题型分组的答题卡；点一道题记下它的位置并发 129
 */
public class PreviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayMap<Integer, List<AnswerRecord>> groups;
	private UiEventListener listener;

	public PreviewAdapter(Context context, ArrayMap<Integer, List<AnswerRecord>> groups, UiEventListener listener) {
		this.context = context;
		this.groups = groups;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public List<AnswerRecord> getItem(int position) {
		// ArrayMap orders entries by key hash, and an Integer's hash is its value, so rows come
		// out in ascending type order. keyAt and valueAt share the same index.
		return groups.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tk_item_preview_group, parent, false);
		}
		final List<AnswerRecord> group = getItem(position);
		((TextView) convertView.findViewById(R.id.tk_preview_type)).setText(QuestionTypeUtil
				.getTypeName(groups.keyAt(position)));
		ScrollLessGridView grid = (ScrollLessGridView) convertView.findViewById(R.id.tk_preview_grid);
		// A new grid adapter is made on every bind, so a recycled row shows the current group.
		grid.setAdapter(new AnswerGridAdapter(group));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// getIndex is the question's place in the whole paper. pos is only its place
				// within this type's group.
				AppState.getInstance().jumpPosition = group.get(pos).getIndex();
				listener.update((short) 129);
			}
		});
		return convertView;
	}
}

/*
 * Feeds an expandable list of exam history. Each ExamHistoryData is a group, and its getChildren
 * entries are the children. Groups and children use different layouts. Both go through one bind
 * path that sets the listener and then the data on an AbsLinearLayout row.
 */
package com.belrefen.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.ExamHistoryData;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * 做题记录：组为 ExamHistoryGroupItemView，子项（之前交过的几次）为 ExamHistoryItem
 */
public class RecordAdapter extends BaseExpandableListAdapter {

	/**
	 * Neither this list nor any group's children may be null, because the counts read them
	 * directly.
	 */
	private List<ExamHistoryData> records;
	private UiEventListener listener;

	public RecordAdapter(List<ExamHistoryData> records) {
		this.records = records;
	}

	/**
	 * Rows pick up the listener only when they are next bound. A listener set later reaches a row
	 * once that row is redrawn.
	 */
	public void setListener(UiEventListener listener) {
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return records.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return records.get(groupPosition).getChildren().size();
	}

	@Override
	public ExamHistoryData getGroup(int groupPosition) {
		return records.get(groupPosition);
	}

	@Override
	public ExamHistoryData getChild(int groupPosition, int childPosition) {
		return records.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; hasStableIds returns false, so they are not relied on as
		// stable.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return bind(convertView, parent, R.layout.tk_item_exam_history, getGroup(groupPosition), groupPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return bind(convertView, parent, R.layout.tk_item_exam_history_child, getChild(groupPosition, childPosition), childPosition);
	}

	/**
	 * The layout must inflate to an AbsLinearLayout. The listener is set on every bind so recycled
	 * rows carry the current one. position is the group index for groups and the index within the
	 * group for children.
	 */
	private View bind(View row, ViewGroup parent, int layout, ExamHistoryData data, int position) {
		if (row == null) {
			row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}
		((AbsLinearLayout) row).setUIEventListener(listener);
		((AbsLinearLayout) row).setData(data, position);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}

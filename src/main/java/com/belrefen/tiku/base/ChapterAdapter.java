/*
 * Drives an expandable chapter list whose groups are ChapterData entries and whose children are
 * their getChildren entries. Both row types share bind, which writes the progress as text and as a
 * bar. The adapter itself is the click listener for every practice button. Each button carries its
 * chapter as the view tag, and onClick forwards that tag.
 */
package com.belrefen.tiku.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * 章节列表：组为章，子项为节。有节的章带“练习”按钮，发送 130 与该章
 */
public class ChapterAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private List<ChapterData> chapters;
	/**
	 * Optional. With no listener set, practice buttons stay hidden and clicks do nothing.
	 */
	private UiEventListener eventListener;

	public ChapterAdapter(Context context, List<ChapterData> chapters) {
		this.inflater = LayoutInflater.from(context);
		this.chapters = chapters;
	}

	public void setEventListener(UiEventListener listener) {
		this.eventListener = listener;
	}

	@Override
	public int getGroupCount() {
		return chapters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null children list counts as a chapter with no sections.
		List<ChapterData> children = chapters.get(groupPosition).getChildren();
		return children == null ? 0 : children.size();
	}

	@Override
	public ChapterData getGroup(int groupPosition) {
		return chapters.get(groupPosition);
	}

	@Override
	public ChapterData getChild(int groupPosition, int childPosition) {
		return chapters.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tk_item_chapter_group, parent, false);
		}
		ChapterData info = getGroup(groupPosition);
		bind(convertView, info);
		View practice = convertView.findViewById(R.id.tk_chapter_practice);
		// The button shows only when a listener is set and the chapter has at least one section. A
		// listener set later takes effect on the next bind.
		practice.setVisibility(eventListener != null && getChildrenCount(groupPosition) > 0
				? View.VISIBLE : View.GONE);
		// The tag is reset on every bind, so a recycled row sends the chapter it now shows.
		practice.setTag(info);
		practice.setOnClickListener(this);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tk_item_chapter_child, parent, false);
		}
		bind(convertView, getChild(groupPosition, childPosition));
		return convertView;
	}

	/**
	 * One progress value feeds both views: 40 shows "40%" and sets the bar's progress to 40.
	 */
	private void bind(View row, ChapterData info) {
		((TextView) row.findViewById(R.id.tk_chapter_title)).setText(info.getTitle());
		((TextView) row.findViewById(R.id.tk_chapter_progress)).setText(info.getProgress() + "%");
		((ProgressBar) row.findViewById(R.id.tk_chapter_bar)).setProgress(info.getProgress());
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Checked again because the listener can be cleared after a button was shown.
		if (eventListener != null) {
			eventListener.update((short) 130, v.getTag());
		}
	}
}

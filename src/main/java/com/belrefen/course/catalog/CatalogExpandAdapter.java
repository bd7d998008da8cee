/*
 * Supplies an ExpandableListView with a two-level course catalog: each CourseSection is a group
 * row and each CourseDetail in its detailList is a child row under it. Both row kinds reuse the
 * recycled view passed in and inflate a layout only when none is given. Every child bind reapplies
 * the listener stored by setUiListener, so rows bound after a later call pick up the new listener.
 * A null section list gives zero groups, and a null detailList gives zero children for that group.
 */
package com.belrefen.course.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.course.R;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.CourseSection;
import com.belrefen.course.view.CourseCatalogThreeChildView;
import com.belrefen.course.view.CourseSectionItemView;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * @desc 目录适配器，发送更新课程详情状态监听器
 */
public class CatalogExpandAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater inflater;
	private List<CourseSection> sections;
	private UiEventListener uiListener;

	public CatalogExpandAdapter(Context ctx, List<CourseSection> sections)
	{
		inflater = LayoutInflater.from(ctx);
		this.sections = sections;
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setUiListener(UiEventListener listener)
	{
		this.uiListener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		if (null == sections)
			return 0;
		// The group index must be inside the list; a section whose detailList is null yields a
		// null child here.
		List<CourseDetail> children = sections.get(groupPosition).detailList;
		if (null == children)
			return null;
		return children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are positions inside a group, so two groups share child ids; hasStableIds returning
		// false keeps the list from relying on them.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		View convert = convertView;
		if (null == convert)
		{
			convert = inflater.inflate(R.layout.ke_item_course_catalog_three_child, parent, false);
		}
		// The cast requires the child layout's root view to be a CourseCatalogThreeChildView.
		CourseCatalogThreeChildView child = (CourseCatalogThreeChildView) convert;
		child.setUIEventListener(uiListener);
		child.setData((CourseDetail) getChild(groupPosition, childPosition),
				childPosition);
		// isLastChild lets the row draw its line differently for the last lesson of a section.
		child.setLineStatus(isLastChild);
		return convert;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		if (null == sections)
			return 0;
		List<CourseDetail> lessons = sections.get(groupPosition).detailList;

		return lessons == null ? 0 : lessons.size();

	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return null == sections ? null : sections.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return null == sections ? 0 : sections.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View convert = convertView;
		if (null == convert)
		{
			convert = inflater.inflate(R.layout.ke_item_section, parent, false);
		}
		CourseSectionItemView sectionView = (CourseSectionItemView) convert;
		// Indexes sections without a null check; the list only asks for group views when
		// getGroupCount is above zero, which needs a non-null list.
		sectionView.setData(sections.get(groupPosition), groupPosition);
		sectionView.setIndicatorStatus(isExpanded);
		return convert;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

}

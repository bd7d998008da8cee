/*
 * Feeds an ExpandableListView with OrderGroup rows, each holding OrderChild rows. Group and child
 * rows both inflate od_pager_order_item as a PaperOrderItem, which receives its data, its index
 * and the shared MediaEventListener. addOrders sets or extends the list and clearOrders empties
 * it. Each ends with notifyDataSetChanged so the view redraws.
 */
package com.belrefen.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.order.model.OrderChild;
import com.belrefen.order.model.OrderGroup;
import com.belrefen.order.view.PaperOrderItem;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.ixberix.tiku.zcsws.R;

import java.util.List;

public class PaperOrderAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;

	/**
	 * Null until the first addOrders. The first list passed is kept as the same object, so later
	 * addAll and clear calls change that caller's list.
	 */
	private List<OrderGroup> orders;

	private MediaEventListener listener;

	public PaperOrderAdapter(Context context, MediaEventListener listener) {
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * Before the first addOrders there is no list, so nothing is cleared and no redraw happens.
	 */
	public void clearOrders() {
		if (this.orders != null) {
			this.orders.clear();
			this.notifyDataSetChanged();
		}
	}

	public void addOrders(List<OrderGroup> orders) {
		if (this.orders == null) {
			this.orders = orders;
		} else {
			this.orders.addAll(orders);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPos, int childPos) {
		if (orders == null || orders.size() < groupPos)
			return null;
		List<OrderChild> child = orders.get(groupPos).getChildren();
		return child == null ? null : child.get(childPos);
	}

	@Override
	public long getChildId(int groupPos, int childPos) {
		// Packs both indexes into one id. For example, group 2, child 5 gives 20005. The ids stay
		// distinct only while childPos is under 10000.
		return groupPos * 10000 + childPos;
	}

	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild,
			View v, ViewGroup parent) {
		// The cast below expects the root of od_pager_order_item to be a PaperOrderItem. Group
		// views use the same layout, so a recycled view of either kind casts the same way.
		if (v == null) {
			v = inflater.inflate(R.layout.od_pager_order_item, parent, false);
		}

		PaperOrderItem item = (PaperOrderItem) v;
		item.setViewEventListener(this.listener);
		item.setData(orders.get(groupPos).getChildren().get(childPos), childPos);

		return v;
	}

	@Override
	public int getChildrenCount(int groupPos) {
		if (orders == null || orders.size() < groupPos)
			return 0;
		List<OrderChild> child = orders.get(groupPos).getChildren();
		return child == null ? 0 : child.size();
	}

	@Override
	public Object getGroup(int groupPos) {
		return orders == null || orders.size() < groupPos ? null : orders
				.get(groupPos);
	}

	@Override
	public int getGroupCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public long getGroupId(int groupPos) {
		return groupPos;
	}

	@Override
	public View getGroupView(int groupPos, boolean isExpanded, View v,
			ViewGroup parent) {

		if (v == null) {
			v = inflater.inflate(R.layout.od_pager_order_item, parent, false);
		}

		PaperOrderItem item = (PaperOrderItem) v;
		item.setViewEventListener(this.listener);
		item.setData(orders.get(groupPos), groupPos);

		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPos, int childPos) {
		return false;
	}

}

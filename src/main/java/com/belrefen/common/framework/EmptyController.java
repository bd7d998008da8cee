package com.belrefen.common.framework;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.ui.SwipeRefreshLayout;

/**
 * Drives a list page made from one of the gen_empty_* layouts: a refresh layout holding the data
 * view (gen_empty_data_container) and an empty hint (gen_empty_layout) shown instead of it.
 */
public class EmptyController {

	private SwipeRefreshLayout refreshLayout;
	private View dataView;
	private View emptyLayout;
	private TextView emptyText;
	private TextView emptyButton;

	/** looks the page's views up below root */
	public void init(View root) {
		refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
		dataView = root.findViewById(R.id.gen_empty_data_container);
		emptyLayout = root.findViewById(R.id.gen_empty_layout);
		emptyText = (TextView) root.findViewById(R.id.gen_empty_text);
		emptyButton = (TextView) root.findViewById(R.id.gen_empty_button);
	}

	public SwipeRefreshLayout getRefreshLayout() {
		return refreshLayout;
	}

	/** the data view as a ListView or ExpandableListView */
	@SuppressWarnings("unchecked")
	public <T extends ListView> T getListView() {
		return (T) dataView;
	}

	public GridView getGridView() {
		return (GridView) dataView;
	}

	public RecyclerView getRecyclerView() {
		return (RecyclerView) dataView;
	}

	public View getEmptyView() {
		return emptyLayout;
	}

	/** true shows the empty hint in place of the data view */
	public void showEmpty(boolean empty) {
		emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		dataView.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	public void setEmptyText(int resId) {
		emptyText.setText(resId);
	}

	/** shows a button on the empty hint */
	public void setEmptyAction(String text, View.OnClickListener listener) {
		emptyButton.setText(text);
		emptyButton.setOnClickListener(listener);
		emptyButton.setVisibility(View.VISIBLE);
	}
}

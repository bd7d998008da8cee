/*
 * Renders each ExamParam in a PaperCellGroup cell. Before the cell gets its data and position, it
 * is given the paper type, the total paper count and the optional event listener.
 */
package com.belrefen.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamParam;
import com.belrefen.tiku.view.PaperCellGroup;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * 试卷格, 两列
 */
public class MockListAdapter extends BaseAdapter {

	private List<ExamParam> papers;
	private int paperType;
	private UiEventListener listener;

	public MockListAdapter(List<ExamParam> papers, int paperType) {
		this.papers = papers;
		this.paperType = paperType;
	}

	public void setUiListener(UiEventListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// The list must not be null; there is no empty fallback here.
		return papers.size();
	}

	@Override
	public ExamParam getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaperCellGroup cell = (PaperCellGroup) convertView;
		if (cell == null) {
			cell = (PaperCellGroup) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.tk_item_mock_paper, parent, false);
		}
		// These are set on every call, for new and recycled cells alike. A listener set later
		// through setUiListener therefore reaches cells already created. Until then the listener
		// is null.
		cell.setType(paperType);
		cell.setCount(papers.size());
		cell.setUIEventListener(listener);
		cell.setData(getItem(position), position);
		return cell;
	}
}

/*
 * Splits the questions into pages of 20. Each page gets a GridView with its own AnswerGridAdapter
 * over that slice, with result and analysis coloring turned on. All grids share one item click
 * listener.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.core.AnswerGridAdapter;
import com.belrefen.tiku.model.AnswerRecord;

import java.util.List;

/**
 * 报告的题号格, 每页 20 题, 按对错着色
 */
public class ReportPagerAdapter extends PagerAdapter {

	private List<AnswerRecord> questions;
	private AdapterView.OnItemClickListener listener;

	public ReportPagerAdapter(List<AnswerRecord> questions, AdapterView.OnItemClickListener listener) {
		this.questions = questions;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Rounds up: 45 questions give (45 + 19) / 20 = 3 pages, 40 give 2, and none give 0.
		return (questions.size() + 19) / 20;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = (GridView) LayoutInflater.from(container.getContext())
				.inflate(R.layout.tk_item_report_page, container, false);
		// Page 2 of 45 questions covers indices 40 to 44. subList is a view of the list, so click
		// positions in a grid count from the start of its page, not from the full list.
		AnswerGridAdapter adapter = new AnswerGridAdapter(questions.subList(position * 20,
				Math.min(questions.size(), position * 20 + 20)));
		adapter.setShowResult(true);
		adapter.setShowAnalysis(true);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(listener);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Renders each AnswerRecord in a SubmitGridItemView cell. Two display flags are passed before the
 * record and its position; both start false.
 */
package com.belrefen.tiku.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.view.SubmitGridItemView;

import java.util.List;

/**
 * 答题卡的题号格
 */
public class AnswerGridAdapter extends BaseAdapter {

	private List<AnswerRecord> questions;
	private boolean showResult;
	private boolean showAnalysis;

	public AnswerGridAdapter(List<AnswerRecord> questions) {
		this.questions = questions;
	}

	/** 交卷后: 按对错着色 */
	public void setShowResult(boolean showResult) {
		// The setters do not refresh the grid. A new value shows only when cells are next bound.
		this.showResult = showResult;
	}

	/** 交卷后: 未答按错着色 */
	public void setShowAnalysis(boolean showAnalysis) {
		this.showAnalysis = showAnalysis;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public AnswerRecord getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubmitGridItemView item = (SubmitGridItemView) convertView;
		if (item == null) {
			item = (SubmitGridItemView) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.tk_item_submit_grid, parent, false);
		}
		// The flags are applied on every bind so recycled cells follow the current settings.
		item.setShowAnswer(showResult);
		item.setUndoAsWrong(showAnalysis);
		item.setData(getItem(position), position);
		return item;
	}
}

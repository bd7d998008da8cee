/*
 * Lists FreePaper items in tk_item_history_paper rows and starts with no list, since null is
 * passed up.
 */
package com.belrefen.tiku.adapter;

import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.FreePaper;

/**
 * 组过的试卷，行为 HistoryPaperItemView
 */
public class FreePaperAdapter extends CommonAdapter<FreePaper> {

	public FreePaperAdapter() {
		super(null, R.layout.tk_item_history_paper);
	}
}

/*
 * Lists AnswerRecord items in tk_item_record rows and starts with no list, since null is passed
 * up.
 */
package com.belrefen.tiku.adapter;

import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.AnswerRecord;

/**
 * 收藏、错题的题目列表，行为 RecordItemView
 */
public class QuestionAdapter extends CommonAdapter<AnswerRecord> {

	public QuestionAdapter() {
		super(null, R.layout.tk_item_record);
	}
}

/*
 * Row that shows an AnswerRecord's text in a single TextView; onInit finds the view and onSetData
 * fills it on each binding.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class RecordItemView extends AbsLinearLayout {

	private TextView recordText;
	
	public RecordItemView(Context context) {
		super(context);
	}
	
	public RecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		// Must run before onSetData, which writes to recordText.
		recordText = (TextView) findViewById(R.id.tk_record_item_text);
	}

	@Override
	protected void onSetData(Object data) {
		// A non-null argument that is not an AnswerRecord throws ClassCastException here.
		AnswerRecord answerRecord = (AnswerRecord) data;
		// "&nbsp;" entities are removed, not turned into spaces, e.g. "A&nbsp;B" gives "AB".
		// getText must not return null.
		recordText.setText(answerRecord.getText().replace("&nbsp;", ""));
	}

	@Override
	protected void onClose() {
		
	}

}

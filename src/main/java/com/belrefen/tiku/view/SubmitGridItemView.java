/*
 * Grid cell with one read-only OptionButton, labelled with an AnswerRecord's 1-based number and
 * styled by its answer state. setShowAnswer and setUndoAsWrong are read in onSetData, so they must
 * be set before binding to affect it.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.widget.OptionButton;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class SubmitGridItemView extends AbsRelativeLayout {

	private OptionButton optionButton;
	private boolean showAnswer;
	/**
	 * Both flags default to false, which selects the second branch of onSetData.
	 */
	private boolean undoAsWrong = false;
	
	public SubmitGridItemView(Context context) {
		super(context);
	}
	
	public SubmitGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubmitGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onInit() {
		optionButton = (OptionButton) findViewById(R.id.tk_item_option);
		optionButton.setReadOnly(true);
	}

	@Override
	protected void onSetData(Object data) {
		AnswerRecord answerRecord = (AnswerRecord) data;
		// The index is 0-based, e.g. index 0 shows "1".
		optionButton.setText(""+(answerRecord.getIndex()+1));
		if (showAnswer) {
			// Unanswered records get checked status 0, unless undoAsWrong is true, in which case
			// they keep their own checked status.
			optionButton.setStatus(16);
			optionButton.setCheckedStatus(undoAsWrong || answerRecord.isAnswered() ? answerRecord.getCheckedStatus() : 0);
		} else {
			optionButton.setStatus(8);
			// answered and correct: 0, answered and wrong: 2, not answered: 1
			optionButton.setCheckedStatus(answerRecord.isAnswered() ? answerRecord.isCorrect() ? 0 : 2 : 1);
		}
	}

	public void setShowAnswer(boolean showAnswer) {
		this.showAnswer = showAnswer;
	}

	@Override
	protected void onClose() {
		
	}

	public void setUndoAsWrong(boolean undoAsWrong) {
		this.undoAsWrong = undoAsWrong;
	}
	
	
	

}

/*
 * Colors an answer-sheet number button by result: green for right, grey for unanswered and red for
 * wrong, while during answering every answered button shows the same blue.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 答题卡上的题号钮。checkedStatus: 0 对 (绿), 1 未答 (灰), 2 错 (红)
 */
public class OptionButton extends TextView {

	private static final int[] COLORS = { 0xFF4CAF50, 0xFFBDBDBD, 0xFFF44336 };
	private static final int DONE = 0xFF2A8CE8;
	private boolean readOnly;
	private int status;

	public OptionButton(Context context) {
		super(context);
	}

	public OptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		setClickable(!readOnly);
	}

	/** 8 答题中, 16 显示答案 */
	public void setStatus(int status) {
		this.status = status;
	}

	/** 0 对, 1 未答, 2 错; 答题中 (8) 只分已答与未答 */
	public void setCheckedStatus(int checkedStatus) {
		// checkedStatus indexes COLORS, so only 0, 1 and 2 are valid; with status 8, both 0 and 2
		// give blue and 1 stays grey.
		setBackgroundColor(status == 8 && checkedStatus != 1 ? DONE : COLORS[checkedStatus]);
	}
}

/*
 * Row that shows an ExamHistoryData's title plus either its formatted time or a status image.
 * onInit finds the three child views, and onSetData fills them from the bound data on each
 * binding.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.ExamHistoryData;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ExamHistoryItem extends AbsLinearLayout {

	private TextView titleText;
	private TextView timeText;
	private ImageView statusImage;
	
	public ExamHistoryItem(Context context) {
		super(context);
	}
	
	public ExamHistoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExamHistoryItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onClose() {
		
	}

	@Override
	protected void onInit() {
		statusImage = (ImageView) findViewById(R.id.tk_exam_status_img);
		titleText = (TextView) findViewById(R.id.tk_exam_title_text);
		timeText = (TextView) findViewById(R.id.tk_exam_time_text);
	}

	@Override
	protected void onSetData(Object data) {
		ExamHistoryData examData = (ExamHistoryData) data;
		titleText.setText(examData.getTitle());
		// Only status 1 shows the time and hides the image. Every other status shows the image and
		// clears the time, so no time from an earlier binding remains.
		if (examData.getStatus() == 1) {
			statusImage.setVisibility(View.GONE);
			timeText.setText(StringUtils.formatTime(examData.getTime()));
		} else {
			statusImage.setVisibility(View.VISIBLE);
			timeText.setText("");
		}
	}

}

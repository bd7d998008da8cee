/*
 * Binds an ExamHistoryData to a row of a title and four buttons, and turns button taps into
 * listener events. onInit looks up the child views, makes this view the click handler for redo,
 * continue and report, and gives them rounded gradient backgrounds. onSetData then stores the data
 * and picks which buttons show from its status. onClick reads the stored examData, so each event
 * carries whatever was bound most recently.
 */
package com.belrefen.tiku.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.ExamHistoryData;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * Row for an exam history group. Redo, continue and report clicks go to the event listener with
 * the bound ExamHistoryData.
 */
public class ExamHistoryGroupItemView extends AbsLinearLayout implements View.OnClickListener {

	private TextView titleText;
	private TextView reportButton;
	private TextView continueButton;
	private TextView redoButton;
	private TextView unfinishedButton;
	/**
	 * Set by onSetData and sent with every click event; null until the first binding.
	 */
	private ExamHistoryData examData;
	
	public ExamHistoryGroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		// Codes sent: 100 for redo, 102 for continue, 101 for report; a tap on any other view
		// sends nothing.
		int id = v.getId();
		if (id == R.id.tk_redo_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 100, examData);
			}
		} else if (id == R.id.tk_continue_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 102, examData);
			}
		} else if (id == R.id.tk_repot_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 101, examData);
			}
		}
	}

	@Override
	protected void onClose() {
		
	}

	@Override
	@TargetApi(16)
	protected void onInit() {
		titleText = (TextView) findViewById(R.id.tk_paper_title);
		redoButton = (TextView) findViewById(R.id.tk_redo_btn);
		continueButton = (TextView) findViewById(R.id.tk_continue_btn);
		reportButton = (TextView) findViewById(R.id.tk_repot_btn);
		unfinishedButton = (TextView) findViewById(R.id.tk_unfinished_btn);
		redoButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		// The corner radius is 6 scaled by AppConfig.density and cut to an int, e.g. a density of
		// 3.0 gives 18 px.
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius((int)(6 * AppConfig.density));
		gd.setColors(new int[] {0xFFFD9769,0xFFFE6D63,0xFFFE445D});
		gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		reportButton.setBackgroundDrawable(gd);
		// One drawable instance serves as the background for both redo and continue.
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setCornerRadius((int)(6 * AppConfig.density));
		gd1.setColors(new int[] {0xFFFEC5B1,0xFFFFB1B1,0xFFFFA4AD});
		gd1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		redoButton.setBackgroundDrawable(gd1);
		continueButton.setBackgroundDrawable(gd1);
	}

	@Override
	protected void onSetData(Object data) {
		examData = (ExamHistoryData) data;
		titleText.setText(examData.getTitle());
		// Status 0 shows continue and unfinished and hides redo and report; any other value does
		// the reverse, so the two pairs never show together.
		int status = examData.getStatus();
		redoButton.setVisibility(status == 0 ? View.GONE :View.VISIBLE);
		reportButton.setVisibility(status == 0 ? View.GONE :View.VISIBLE);
		continueButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		unfinishedButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
	}

}

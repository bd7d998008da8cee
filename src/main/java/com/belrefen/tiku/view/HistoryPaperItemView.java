/*
 * Binds a FreePaper to a row with a title, a formatted date, an unfinished marker and three action
 * buttons. onInit finds the views, sets the row background, makes this view the click handler for
 * the buttons and gives continue a rounded gradient. onSetData stores the paper and shows one
 * button set or the other, depending on its status. onClick sends the most recently bound paper.
 */
package com.belrefen.tiku.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.DateUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.FreePaper;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * Row for a history paper. Redo, report and continue clicks send codes 1, 2 and 3, with the bound
 * FreePaper, to the event listener.
 */
public class HistoryPaperItemView extends AbsLinearLayout implements View.OnClickListener {

	private TextView titleText;
	private TextView dataText;
	private TextView redoButton;
	private TextView continueButton;
	private TextView reportButton;
	private View noFinishView;
	/**
	 * Set by onSetData and read by onClick; null until the first binding.
	 */
	private FreePaper historyData;
	
	public HistoryPaperItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tk_redo_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 1, historyData);
			}
		} else if (id == R.id.tk_report_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 2, historyData);
			}
		} else if (id == R.id.tk_continue_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 3, historyData);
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
		dataText = (TextView) findViewById(R.id.tk_paper_data);
		noFinishView = findViewById(R.id.tk_paper_no_finish);
		setBackgroundResource(R.drawable.gen_bg_default_white);
		redoButton = (TextView) findViewById(R.id.tk_redo_btn);
		reportButton = (TextView) findViewById(R.id.tk_report_btn);
		continueButton = (TextView) findViewById(R.id.tk_continue_btn);
		redoButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		GradientDrawable gd1 = new GradientDrawable();
		// The radius is 13 scaled by AppConfig.density and truncated to an int, e.g. a density of
		// 1.5 gives 19.5, which becomes 19 px.
		gd1.setCornerRadius((int)(13*AppConfig.density));
		gd1.setColors(new int[] {0xFFFEC5B1,0xFFFFB1B1,0xFFFFA4AD});
		gd1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		continueButton.setBackgroundDrawable(gd1);
	}

	@Override
	protected void onSetData(Object data) {
		historyData = (FreePaper) data;
		titleText.setText(historyData.getTitle());
		// The time goes to DateUtil.format with the pattern shown, which puts three spaces between
		// the date and the time.
		dataText.setText(DateUtil.format(historyData.getTime(), "yyyy.MM.dd   HH:mm:ss"));
		// Status 0 shows continue and the unfinished marker and hides redo and report; any other
		// status gives the reverse.
		int status = historyData.getStatus();
		redoButton.setVisibility(status == 0 ? View.GONE :View.VISIBLE);
		reportButton.setVisibility(status == 0 ? View.GONE :View.VISIBLE);
		continueButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		noFinishView.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
	}

}

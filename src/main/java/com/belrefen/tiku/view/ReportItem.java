/*
 * Report table row filled from a string map through bindReport; onSetData does nothing. The first
 * time, bindReport runs onInit itself and sets the base class's isInited flag, so it works before
 * the usual init path has run.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.Map;

public class ReportItem extends AbsLinearLayout {

	private TextView typeText;
	private TextView countText;
	private TextView scoreText;
	private TextView totalText;
	private TextView rankText;
	private View topLine;
	
	public ReportItem(Context context) {
		super(context);
	}
	
	public ReportItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		topLine = findViewById(R.id.tk_report_item_topline);
		typeText = (TextView) findViewById(R.id.tk_report_item_type);
		countText = (TextView) findViewById(R.id.tk_report_item_count);
		scoreText = (TextView) findViewById(R.id.tk_report_item_score);
		totalText = (TextView) findViewById(R.id.tk_report_item_total);
		rankText = (TextView) findViewById(R.id.tk_report_item_rank);
	}

	@Override
	protected void onSetData(Object data) {
		
	}

	public void bindReport(Map<String, String> reports, int pos) {
		
		if (!isInited) {
			onInit();
			isInited = true;
		}
		
		// Only the row at position 0 shows the top divider.
		topLine.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
		// A missing key gives null from the map, which TextView shows as empty text.
		typeText.setText(reports.get("type"));
		countText.setText(reports.get("count"));
		scoreText.setText(reports.get("score"));
		totalText.setText(reports.get("total"));
		rankText.setText(reports.get("rank"));
		
	}
	

}

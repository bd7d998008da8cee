/*
 * Cell for an ExamParam paper showing its title, question count and score, with buttons that
 * depend on the paper's status. Cells alternate between a left and a right spacer by position, and
 * the final one or two cells get a bottom spacer, which needs the total from setCount. onInit
 * wires the three buttons to this view and builds the backgrounds using type, so setType must be
 * called before onInit to take effect. onClick sends the most recently bound paper.
 */
package com.belrefen.tiku.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamParam;
import com.belrefen.util.ui.view.AbsLinearLayout;

public final class PaperCellGroup extends AbsLinearLayout implements View.OnClickListener{

	private TextView titleText;	
	private TextView scoreText;	
	private TextView countText;	
	private TextView statusButton;
	private TextView reformButton;
	private TextView reportButton;
	private TextView unfinishedText;
	private LinearLayout buttonLayout;
	private ExamParam paperData;
	/**
	 * Read only in onInit: 4 picks the first gradient for statusButton, and any other value picks
	 * the second.
	 */
	private int type;
	private View leftView,rightView,bottomView;
	/**
	 * Total number of cells, from setCount; 0 until set.
	 */
	private int count;
	
	public PaperCellGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	@TargetApi(16)
	protected void onInit() {
		titleText = (TextView) findViewById(R.id.tk_mock_title);		
		scoreText = (TextView) findViewById(R.id.tk_mock_score_text);
		countText = (TextView) findViewById(R.id.tk_mock_count_text);
		statusButton = (TextView) findViewById(R.id.tv_mocklist_item_status_btn);
		reformButton = (TextView) findViewById(R.id.tv_mocklist_item_reform_btn);
		reportButton = (TextView) findViewById(R.id.tv_mocklist_item_report_btn);
		unfinishedText = (TextView) findViewById(R.id.tv_mocklist_item_text_unfinished);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_mocklist_item_btn);
		leftView = findViewById(R.id.left_view);
		rightView = findViewById(R.id.right_view);
		bottomView = findViewById(R.id.bottom_view);
		statusButton.setOnClickListener(this);
		reformButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);

		GradientDrawable gd = new GradientDrawable();
		if (4 == type) {
			gd.setColors(new int [] {0xFFFBC5AE,0xFFFCB1AD,0xFFFC9FAB});
		} else {
			gd.setColors(new int [] {0xFFFECC39,0xFFFFAA43,0xFFFF8A4A});
		}
		gd.setCornerRadius((int)(13 * AppConfig.density));
		gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		statusButton.setBackgroundDrawable(gd);
		
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setCornerRadius((int)(13 * AppConfig.density));
		// Outline only: a 1 px stroke in note_red_color, with no fill color set.
		gd1.setStroke(1, getResources().getColor((R.color.note_red_color)));
		unfinishedText.setBackgroundDrawable(gd1);
	
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The status and reform buttons both send 130; the report button sends 1311.
		if (id == R.id.tv_mocklist_item_status_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 130, paperData);
			}
		} else if (id == R.id.tv_mocklist_item_reform_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 130, paperData);
			}
		} else if (id == R.id.tv_mocklist_item_report_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 1311, paperData);
			}
		}
	}
	
	@Override
	protected void onSetData(Object data) {
		// Even positions show the left spacer and odd positions the right one.
		if (mPosition%2 == 0) {
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
		} else {
			rightView.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.GONE);
		}
		//底部区域
		if ((mPosition == count -2 && count%2 == 0) || mPosition == count -1 ) {
			// Reached for the last cell, and also for the second to last when count is even. E.g.
			// count 6 shows the spacer at positions 4 and 5, and count 5 only at 4; with count 0,
			// no position from 0 up matches.
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
		paperData = (ExamParam) data;
		titleText.setText(paperData.title);	
		countText.setText(""+paperData.questionCount);
		scoreText.setText(""+paperData.score);
		if (paperData.status == 999) {//999 未做 0 未完成 其他 已有报告
			statusButton.setVisibility(View.VISIBLE);
			unfinishedText.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			// Status 0 below uses this same button with a different label and adds the unfinished
			// text.
			statusButton.setText("开始答题");
		} else if (paperData.status == 0) {
			statusButton.setVisibility(View.VISIBLE);
			unfinishedText.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.GONE);
			statusButton.setText("继续答题");
		} else {
			// Any other status hides the single button and shows the layout that holds reform and
			// report.
			buttonLayout.setVisibility(View.VISIBLE);
			statusButton.setVisibility(View.GONE);
			unfinishedText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onClose() {		
	}

	public void setCount(int count){
		this.count = count;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
}

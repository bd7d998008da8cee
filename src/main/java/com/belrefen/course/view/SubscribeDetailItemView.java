/*
 * One row of a column's detail list: onInit looks up the name and summary text views by id, and
 * onSetData fills them from a SubscribeColumn.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.course.model.SubscribeColumn;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 订阅专栏详情的一行：专栏的一部分（名称与简介）
 */
public class SubscribeDetailItemView extends AbsLinearLayout {

	private TextView nameView;
	private TextView summaryView;

	public SubscribeDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.sb_tv_part_name);
		summaryView = (TextView) findViewById(R.id.sb_tv_part_summary);
	}

	@Override
	protected void onSetData(Object data) {
		// Null or data of any other type is ignored and the row keeps its previous name and
		// summary.
		if (data instanceof SubscribeColumn) {
			SubscribeColumn part = (SubscribeColumn) data;
			nameView.setText(part.getName());
			summaryView.setText(part.getSummary());
		}
	}
}

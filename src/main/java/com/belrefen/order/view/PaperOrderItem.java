/*
 * Renders either an order header or one of its papers in the question-bank order list, chosen by
 * the type of the bound data. For a paper it picks the info text, action label and report button
 * from state. onClick turns the state into an event code and passes it, with the clicked view, to
 * the listener set through setViewEventListener.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.order.model.OrderChild;
import com.belrefen.order.model.OrderGroup;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * 题库订单的一行：订单（组）或其中一份试卷（子项）。试卷按钮把试卷放进 tag 后发出事件：
 * 1 做题，2 查看报告，4 查看解析，8 继续做题。
 */
public class PaperOrderItem extends AbsLinearLayout implements View.OnClickListener {

	private TextView titleView;
	private TextView infoView;
	private TextView actionView;
	private TextView reportView;
	private MediaEventListener listener;
	private OrderChild child;

	public PaperOrderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewEventListener(MediaEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onInit() {
		titleView = (TextView) findViewById(R.id.od_paper_title);
		infoView = (TextView) findViewById(R.id.od_paper_info);
		actionView = (TextView) findViewById(R.id.od_paper_action);
		reportView = (TextView) findViewById(R.id.od_paper_report);
		actionView.setOnClickListener(this);
		reportView.setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		if (data instanceof OrderGroup) {
			OrderGroup group = (OrderGroup) data;
			// Clearing child makes onClick ignore clicks while the row shows a header, even if it
			// showed a paper before.
			child = null;
			titleView.setText(group.title);
			infoView.setText(mContext.getString(R.string.od_paper_group_info, group.price, group.orderTime));
			actionView.setVisibility(View.GONE);
			reportView.setVisibility(View.GONE);
		} else if (data instanceof OrderChild) {
			child = (OrderChild) data;
			titleView.setText(child.title);
			actionView.setVisibility(View.VISIBLE);
			// The paper goes into both button tags so the listener can read it from the view it
			// receives.
			actionView.setTag(child);
			reportView.setTag(child);
			switch (child.state) {
			case 0:
				infoView.setText(R.string.od_paper_new);
				actionView.setText(R.string.od_paper_start);
				reportView.setVisibility(View.GONE);
				break;
			case 1:
				infoView.setText(R.string.od_paper_doing);
				actionView.setText(R.string.od_paper_continue);
				reportView.setVisibility(View.GONE);
				break;
			// Any state other than 0 or 1, such as 2, counts as submitted and is the only case
			// that shows the report button.
			default:
				infoView.setText(R.string.od_paper_done);
				actionView.setText(R.string.od_paper_analysis);
				reportView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (listener == null || child == null) {
			return;
		}
		if (v == reportView) {
			listener.onEvent(v, 2);
		} else {
			// Maps state to code: 0 gives 1, 1 gives 8, anything else gives 4. A submitted paper
			// (state 2) therefore sends 4 from the action button and 2 from the report button.
			listener.onEvent(v, child.state == 0 ? 1 : child.state == 1 ? 8 : 4);
		}
	}
}

/*
 * Binds one exam-point item to a row: its title, a run of star characters for its level, and one
 * clickable text per sub-item. Clicking a sub-item reports event 521 to the UI event listener with
 * the item and the sub-item's index, which is kept in the text's tag.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * 全部考点的一行：考点名、重要程度、下级考点；点下级考点发 521 (考点, 下级的序号)
 */
public class TestingAllItemView extends AbsLinearLayout implements View.OnClickListener {

	private TextView titleText;
	private TextView starText;
	private LinearLayout subLayout;
	private ExamItem item;

	public TestingAllItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		titleText = (TextView) findViewById(R.id.tk_testing_title);
		starText = (TextView) findViewById(R.id.tk_testing_star);
		subLayout = (LinearLayout) findViewById(R.id.tk_testing_sub_layout);
	}

	@Override
	protected void onSetData(Object data) {
		item = (ExamItem) data;
		titleText.setText(item.getTitle());
		StringBuilder stars = new StringBuilder();
		// A level of 3 gives three stars; a level of zero or less gives an empty text.
		for (int i = Integer.valueOf(item.getStarLevel()); i > 0; i--) {
			stars.append('★');
		}
		starText.setText(stars);
		// Cleared first because the row can be rebound to another item, and the sub-item texts
		// would otherwise pile up.
		subLayout.removeAllViews();
		List<ExamItem> subs = item.getSubItems();
		for (int i = 0; i < subs.size(); i++) {
			TextView sub = (TextView) inflate(getContext(), R.layout.tk_item_testing_sub, null);
			sub.setText(subs.get(i).getTitle());
			sub.setTag(i);
			sub.setOnClickListener(this);
			subLayout.addView(sub);
		}
	}

	@Override
	public void onClick(View v) {
		if (mUIEventListener != null) {
			mUIEventListener.update((short) 521, item, (Integer) v.getTag());
		}
	}
}

/*
 * Pages through the sub-items of one ExamItem, one page each. A page is built fresh in
 * instantiateItem and removed in destroyItem. Each page shows the sub-item's title and star level
 * and wires two clickable views to the shared listener.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.util.ui.listener.UiEventListener;

/**
 * 考点详情, 每页一个下级考点: 名称、重要程度; 点名称发 140 (考点名), 点咨询发 107
 */
public class TestingDetailPagerAdapter extends PagerAdapter {

	private ExamItem point;
	private UiEventListener listener;

	public TestingDetailPagerAdapter(ExamItem point, UiEventListener listener) {
		this.point = point;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// The ExamItem and its sub-item list must be non-null; the page count follows the list
		// size.
		return point.getSubItems().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The item is captured per page, so a title click sends the title of the page that was
		// tapped.
		final ExamItem item = point.getSubItems().get(position);
		View page = LayoutInflater.from(container.getContext()).inflate(R.layout.tk_item_testing_detail, container, false);
		TextView title = (TextView) page.findViewById(R.id.tk_testing_detail_title);
		title.setText(item.getTitle());
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.update((short) 140, item.getTitle());
			}
		});
		((TextView) page.findViewById(R.id.tk_testing_detail_star)).setText(container.getContext()
				.getString(R.string.tk_testing_star, Integer.valueOf(item.getStarLevel())));
		// The consult click carries no data, so the receiver cannot tell which page it came from.
		page.findViewById(R.id.tk_testing_detail_consult).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.update((short) 107);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

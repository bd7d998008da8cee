/*
 * Shows a horizontally scrolling row of text tabs held in a single LinearLayout child. setTabs
 * rebuilds the row and highlights the first tab. A click only reports the tab index to the
 * listener, so the owner must call setCurrentItem to move the highlight and center that tab.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;

/**
 * 可横向滚动的一排标签; 点击标签通知 OnTabChangeListener, setCurrentItem 高亮并滚动到该标签
 */
public class TabScroller extends HorizontalScrollView implements View.OnClickListener {

	public interface OnTabChangeListener {
		void onTabChanged(TabScroller scroller, int index);
	}

	private final LinearLayout tabGroup;
	private OnTabChangeListener listener;

	public TabScroller(Context context) {
		this(context, null);
	}

	public TabScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabGroup = new LinearLayout(context);
		tabGroup.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * @param fitWidth true: 标签平分宽度; false: 标签按文字宽度排开
	 */
	public void setTabs(String[] tabs, boolean fitWidth) {
		// fillViewport lets the inner row stretch to this view's width, which the equal-share
		// weighted tabs need in order to fill it.
		setFillViewport(fitWidth);
		tabGroup.removeAllViews();
		// 16 dp converted to pixels, which is 48 px on a screen with density 3.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(tabs[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTag(i);
			tab.setOnClickListener(this);
			LinearLayout.LayoutParams lp = fitWidth
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabGroup.addView(tab, lp);
		}
		// Highlights tab 0 without notifying the listener.
		setCurrentItem(0);
	}

	public void setCurrentItem(int index) {
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			TextView tab = (TextView) tabGroup.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == index ? R.color.app_main_color : R.color.gen_txt_title));
		}
		View selected = tabGroup.getChildAt(index);
		if (selected != null)
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onTabChanged(this, (Integer) v.getTag());
	}
}

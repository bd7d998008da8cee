/*
 * Shows a title view only while the scroll offset is more than a quarter of this view's height;
 * setTitleView hides it at once, so it starts hidden.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚过顶部一屏的四分之一后显示标题栏里的成绩
 */
public class ObservableScrollView extends ScrollView {

	private View titleView;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleView(View titleView) {
		this.titleView = titleView;
		titleView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (titleView != null) {
			// With a height of 800 the title appears after 200 px of scrolling.
			titleView.setVisibility(t > getHeight() / 4 ? View.VISIBLE : View.INVISIBLE);
		}
	}
}

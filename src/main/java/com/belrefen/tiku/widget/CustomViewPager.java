/*
 * Adds to a ViewPager a callback for a leftward swipe on the last page, reported as direction 2.
 * Every touch is still passed on to the ViewPager, so normal paging goes on as before.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 翻过最后一页时通知 (方向 2)
 */
public class CustomViewPager extends ViewPager {

	public interface OnEdgeTouchListener {
		void onEdgeTouch(CustomViewPager view, int direction);
	}

	private OnEdgeTouchListener edgeListener;
	private float downX;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnEdgeTouchListener(OnEdgeTouchListener listener) {
		edgeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is kept so the up event can measure the swipe: a finger moving
			// from x=300 to x=200 gives 100, which is above the 50-pixel threshold, so the
			// listener fires if the last page is showing.
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && getAdapter() != null
				&& getCurrentItem() == getAdapter().getCount() - 1 && downX - ev.getX() > 50
				&& edgeListener != null) {
			edgeListener.onEdgeTouch(this, 2);
		}
		return super.onTouchEvent(ev);
	}
}

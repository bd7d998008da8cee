/*
 * A ViewPager that moves to the next page every INTERVAL milliseconds by posting itself as a
 * Runnable. resume starts the cycle, pause stops it, and the running flag keeps the two in step.
 * setAdapter also clears the placeholder background and, for a looping adapter, starts from the
 * middle.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.belrefen.home.adapter.BasePagerAdapter;
import com.ixberix.tiku.zcsws.R;

/**
 * desc: 首页广告轮播; resume() 后每4秒翻一页, pause() 停止
 */
public class ADBarView extends ViewPager implements Runnable {

	private static final long INTERVAL = 4000;

	private boolean running;

	public ADBarView(Context context) {
		super(context);
	}

	public ADBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		setBackgroundResource(0);
		super.setAdapter(adapter);
		// A looping adapter starts in the middle, so it can be swiped both ways.
		if (adapter instanceof BasePagerAdapter) {
			BasePagerAdapter a = (BasePagerAdapter) adapter;
			if (a.getCount() > a.getRealCount()) {
				// With 3 real pages this is item 300, and 300 % 3 is 0, so the first real page
				// shows with room to swipe in both directions.
				setCurrentItem(a.getRealCount() * BasePagerAdapter.LOOP_TIMES / 2, false);
			}
		}
	}

	/**
	 * 没有广告时显示默认图
	 */
	public void showPlaceholder() {
		clear();
		setBackgroundResource(R.drawable.home_ad_default);
	}

	public void clear() {
		super.setAdapter(null);
	}

	public void pause() {
		running = false;
		removeCallbacks(this);
	}

	public void resume() {
		// The flag stops a second resume from posting another callback, which would otherwise
		// double the paging speed.
		if (!running) {
			running = true;
			postDelayed(this, INTERVAL);
		}
	}

	@Override
	public void run() {
		PagerAdapter a = getAdapter();
		if (running && a != null && a.getCount() > 1) {
			// The modulo wraps from the last page back to page 0.
			setCurrentItem((getCurrentItem() + 1) % a.getCount());
		}
		// The callback reposts itself only while running, so the chain ends once pause has cleared
		// the flag.
		if (running) {
			postDelayed(this, INTERVAL);
		}
	}
}

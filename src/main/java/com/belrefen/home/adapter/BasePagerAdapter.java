/*
 * Pager adapter base whose page count is multiplied for endless swiping unless looping is switched
 * off.
 */
package com.belrefen.home.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * desc: 可循环的PagerAdapter; 循环时页数为实际数的若干倍, 位置对实际数取余
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	/** 循环时的倍数 */
	public static final int LOOP_TIMES = 200;

	private boolean noLoop;

	public abstract int getRealCount();

	public void setNoLoop(boolean noLoop) {
		this.noLoop = noLoop;
	}

	@Override
	public int getCount() {
		// With 5 real pages the pager sees 1000 pages while looping, and 5 after setNoLoop(true).
		return noLoop ? getRealCount() : getRealCount() * LOOP_TIMES;
	}
}

/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's key object is the view itself.
 */
package com.belrefen.zhibo.player.face;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class FacePagerAdapter extends PagerAdapter {

	private List<View> views;

	public FacePagerAdapter(List<View> views) {
		this.views = views;
	}

	/**
	 * Removes the page's view from the pager when it is dropped.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	/**
	 * Adds the view at child index 0 and returns it as the page key, which isViewFromObject then
	 * matches by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * No pager state is saved, so restoreState has nothing to read.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}

/*
 * Supplies ad pages to a pager, with each page an inflated ADItemView. getRealCount gives the
 * number of actual ads, or 0 for a null list. Positions are wrapped onto that list.
 */
package com.belrefen.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belrefen.home.model.HomeData.HomeCourse;
import com.belrefen.home.view.ADItemView;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.tiku.zcsws.R;

import java.util.List;

/**
 * desc: 广告适配器
 */
public class AdPagerAdapter extends BasePagerAdapter {

	private List<HomeCourse> adItems;
	private UiEventListener uiListener;

	/** 构造函数
	 */
	public AdPagerAdapter(List<HomeCourse> adItems) {
		this.adItems = adItems;
	}

	@Override
	public int getRealCount() {
		return adItems == null ? 0 : adItems.size();
	}

	/** 设置ui切换接口
	 */
	public void setUiEventListener(UiEventListener uiListener) {
		this.uiListener = uiListener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ADItemView v = (ADItemView) View.inflate(container.getContext(),
				R.layout.home_item_ad, null);
		v.setUIEventListener(uiListener);
		// The position is wrapped with a modulo. For example, with 3 ads, position 7 gives 7 % 3 =
		// 1, so the second ad is shown, and that index is passed along with it.
		int n = position % this.adItems.size();
		v.setData(this.adItems.get(n), n);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

/*
 * Shows one carousel page as an image. setData stores the entry and its index, loads the picture
 * with Glide and makes the view clickable. A click then reports event 254 with that entry and
 * index to the registered listener.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belrefen.home.model.HomeData.HomeCourse;
import com.belrefen.util.ui.listener.UiEventListener;
import com.bumptech.glide.Glide;
import com.ixberix.tiku.zcsws.R;

/**
 * desc: 轮播广告的一页; 点击发送254 (HomeCourse, 位置)
 */
public class ADItemView extends ImageView implements View.OnClickListener {

	private UiEventListener uiListener;
	private HomeCourse item;
	private int index;

	public ADItemView(Context context) {
		super(context);
	}

	public ADItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUIEventListener(UiEventListener uiListener) {
		this.uiListener = uiListener;
	}

	public void setData(HomeCourse item, int index) {
		this.item = item;
		this.index = index;
		setContentDescription(item.getTitle());
		// The click listener is set only here, so a view that never received data does not react
		// to taps.
		setOnClickListener(this);
		// The default ad picture shows while the image loads.
		Glide.with(getContext()).load(item.getImageUrl()).placeholder(R.drawable.home_ad_default)
				.into(this);
	}

	@Override
	public void onClick(View v) {
		if (uiListener != null) {
			uiListener.update((short) 254, item, index);
		}
	}
}

/*
 * Binds one emblem to a grid cell: its name as text and its icon loaded from a URL with Glide.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.option.model.EmblemItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.bumptech.glide.Glide;
import com.ixberix.tiku.zcsws.R;

/**
 * 勋章格子: 图标和名称 (op_item_emblem)
 */
public class EmblemItemView extends AbsLinearLayout {

	private ImageView iconView;
	private TextView nameView;

	public EmblemItemView(Context context) {
		super(context);
	}

	public EmblemItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		iconView = (ImageView) findViewById(R.id.op_iv_emblem_item_icon);
		nameView = (TextView) findViewById(R.id.op_tv_emblem_item_name);
	}

	@Override
	protected void onSetData(Object data) {
		EmblemItem item = (EmblemItem) data;
		// Glide shows the default emblem drawable until the image from getIconUrl() arrives, and
		// loading into this cell's ImageView means a rebind with a new item replaces the earlier
		// request for that view.
		Glide.with(getContext()).load(item.getIconUrl()).placeholder(R.drawable.op_ic_emblem_default).into(iconView);
		nameView.setText(item.getName());
	}

	@Override
	protected void onClose() {
	}
}

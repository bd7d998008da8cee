/*
 * Card showing a RecommendData's title, its time formatted by DateUtil.formatDay, and an image
 * loaded by Glide.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.DateUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.RecommendData;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class RecommendItemView extends AbsRelativeLayout {

	private TextView titleText;
	private TextView timeText;
	private ImageView imageView;
	
	public RecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		imageView = (ImageView) findViewById(R.id.tk_iv_recommend);
		titleText = (TextView) findViewById(R.id.tk_tv_rec_title);
		timeText = (TextView) findViewById(R.id.tk_tv_rec_time);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object data) {
		// Null or any other type is ignored, so the card keeps whatever it showed before.
		if (data != null && data instanceof RecommendData) {
			RecommendData recommendData = (RecommendData) data;
			titleText.setText(recommendData.getTitle());
			timeText.setText(DateUtil.formatDay(recommendData.getTime()));
			// The default placeholder shows in imageView until the image loads.
			Glide.with(this.mContext).load(recommendData.getImageUrl()).placeholder(R.drawable.tk_ic_recommend_default).into(imageView);
		}
	}

}

/*
 * Binds a FeedbackItem into one row. onInit looks up the three text views once. onSetData, which
 * relies on those views, fills each one and shows or hides it on every bind.
 */
package com.belrefen.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.DateUtil;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * 意见反馈的一行 (feedback_lv_item): 时间, 自己的反馈, 客服的回复; 没有的部分隐藏
 */
public class FeedbackItemView extends AbsLinearLayout {

	private TextView timeView;
	private TextView contentView;
	private TextView replyView;

	public FeedbackItemView(Context context) {
		super(context);
	}

	public FeedbackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		timeView = (TextView) findViewById(R.id.fb_tv_time);
		contentView = (TextView) findViewById(R.id.fb_tv_content);
		replyView = (TextView) findViewById(R.id.fb_tv_reply);
	}

	@Override
	protected void onSetData(Object data) {
		FeedbackItem item = (FeedbackItem) data;
		// A time of 0 or less counts as missing and hides the time line. A positive time is
		// formatted with the pattern yyyy-MM-dd HH:mm.
		if (item.getTime() > 0) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(DateUtil.format(item.getTime(), "yyyy-MM-dd HH:mm"));
		} else {
			timeView.setVisibility(View.GONE);
		}
		// An empty or null content or reply hides its view. The text is still set on every bind,
		// so a recycled row that becomes visible again shows the current text.
		contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
		contentView.setText(item.getContent());
		replyView.setVisibility(TextUtils.isEmpty(item.getReply()) ? View.GONE : View.VISIBLE);
		replyView.setText(item.getReply());
	}

	@Override
	protected void onClose() {
	}
}

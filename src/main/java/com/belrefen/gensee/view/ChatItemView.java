/*
 * Shows one chat message as a list row. onInit caches the name, content and container views.
 * onSetData then fills them from an AbsChatMessage, writing the sender name followed by a
 * full-width colon and rendering the rich content. Data that is null or not a message leaves the
 * row unchanged.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.gensee.R;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.view.MyTextViewEx;

public class ChatItemView extends AbsRelativeLayout {
	private TextView userNameView;
	private MyTextViewEx contentView;
	private View contentContainer;

	public ChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		userNameView = (TextView) findViewById(R.id.gs_tv_user_name);
		contentView = (MyTextViewEx) findViewById(R.id.gs_tv_chat_content);
		contentContainer = findViewById(R.id.gs_rl_content);
	}

	@Override
	protected void onSetData(Object data) {
		// A new rounded background with a 5 dp radius is built on every bind, and the dp value is
		// scaled by AppConfig.density.
		if (data != null && data instanceof AbsChatMessage) {
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(getResources().getColor(R.color.app_main_bg));
			bg.setCornerRadius((int) (5 * AppConfig.density));
			contentContainer.setBackgroundDrawable(bg);
			AbsChatMessage msg = (AbsChatMessage) data;
			userNameView.setText(msg.getSendUserName() + "：");
			contentView.setRichText(msg.getRich());
		}
	}

	@Override
	protected void onClose() {

	}
}

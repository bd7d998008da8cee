/*
 * Builds a fragment screen as a title bar over a body. onCreateView inflates the shared title
 * layout and keeps its bar and title text. It then inflates the subclass's getBody() layout into
 * the body container and calls onInit. The setTitle and add* helpers act on titleBar and
 * mTitleText, so they work only after onCreateView has run. addBackImage sends the back image's
 * clicks to onClick, which does nothing unless a subclass overrides it.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * A BaseFragment whose body sits below a title bar (layout gen_fm_title_body). Title bar buttons
 * have the ids gen_btn_topleft and gen_btn_topright.
 */
public abstract class BaseFragment2 extends BaseFragment implements View.OnClickListener {

	protected RelativeLayout titleBar;
	protected TextView mTitleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		root = inflater.inflate(R.layout.gen_fm_title_body, container, false);
		titleBar = (RelativeLayout) root.findViewById(R.id.titleLayout);
		mTitleText = (TextView) root.findViewById(R.id.titleText);
		// Attaches the body to gen_fm_body (attachToRoot true), so views from getBody() can be
		// found under root when onInit runs.
		inflater.inflate(getBody(), (ViewGroup) root.findViewById(R.id.gen_fm_body), true);
		// onInit runs after titleBar and mTitleText are set, so it may call setTitle or the add*
		// helpers.
		onInit();
		return root;
	}

	public void setTitle(int resId) {
		mTitleText.setText(resId);
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	/** back image at the left, clicks go to onClick */
	public void addBackImage() {
		TitleBarHelper.addLeftImage(mActivity, titleBar, R.drawable.back).setOnClickListener(this);
	}

	public View addLeftImage(int drawableRes) {
		return TitleBarHelper.addLeftImage(mActivity, titleBar, drawableRes);
	}

	public View addRightText(int resId) {
		return TitleBarHelper.addRightText(mActivity, titleBar, resId);
	}

	public View addRightText(String text) {
		return TitleBarHelper.addRightText(mActivity, titleBar, text);
	}

	@Override
	public void onClick(View v) {
	}
}

package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The WebView used inside the app's pages.
 */
public class InnerWebView extends WebView {

	public InnerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

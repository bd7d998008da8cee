// Stand-in for com.tencent.smtt.sdk.WebViewClient (Tencent X5 browser core): the callbacks
// com.tencent.smtt.sdk.WebView receives from android.webkit and passes on.
package com.tencent.smtt.sdk;

public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}

// Stand-in for com.tencent.smtt.sdk.WebChromeClient (Tencent X5 browser core): the callbacks
// com.tencent.smtt.sdk.WebView receives from android.webkit and passes on.
package com.tencent.smtt.sdk;

public class WebChromeClient {

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}
}

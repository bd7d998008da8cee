// Stand-in for com.tencent.smtt.sdk.WebView (Tencent X5 browser core): a FrameLayout that
// holds a plain android.webkit.WebView and hands every call on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

	private final android.webkit.WebView webView;
	private final WebSettings settings;

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new android.webkit.WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new WebSettings(webView.getSettings());
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void removeJavascriptInterface(String name) {
		webView.removeJavascriptInterface(name);
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public void stopLoading() {
		webView.stopLoading();
	}

	public void clearCache(boolean includeDiskFiles) {
		webView.clearCache(includeDiskFiles);
	}

	public void clearHistory() {
		webView.clearHistory();
	}

	public void clearFormData() {
		webView.clearFormData();
	}

	public void onPause() {
		webView.onPause();
	}

	public void onResume() {
		webView.onResume();
	}

	public void destroy() {
		removeView(webView);
		webView.destroy();
	}

	/**
	 * Only shouldOverrideUrlLoading reaches the client here; the X5 WebView also passes on page
	 * start, finish and error callbacks.
	 */
	public void setWebViewClient(final WebViewClient client) {
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}
		});
	}

	/**
	 * Only progress and title reach the client here; X5 also passes on JavaScript dialogs and
	 * other callbacks.
	 */
	public void setWebChromeClient(final WebChromeClient client) {
		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {
				client.onReceivedTitle(WebView.this, title);
			}
		});
	}
}

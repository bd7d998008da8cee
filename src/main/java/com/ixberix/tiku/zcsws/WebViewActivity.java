/*
 * Shows one web page in the SDK's WebView. The static start methods put the url, an optional title
 * and a live flag into the Intent, and onCreate reads them back to set the title, keep the screen
 * on and load the page. While the page loads, the Chrome client drives the progress bar, and it
 * fills in the page's own title when no title was passed. Back, from the key or the top-left
 * button, first walks the WebView history and closes the activity only when there is none.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.common.util.Analytics;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页：显示 url，标题为传入的标题或网页自身的标题
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	public static void start(String url, Activity context) {
		// A null title lets onReceivedTitle show the page's own title.
		start(url, null, context);
	}

	public static void start(String url, String title, Activity context) {
		Intent itt = new Intent(context, WebViewActivity.class);
		itt.putExtra("url", url);
		itt.putExtra("title", title);
		context.startActivity(itt);
	}

	/**
	 * type 3（考经）与其它带标题的网页显示相同
	 */
	public static void start(String url, String title, byte type, Activity context) {
		start(url, title, context);
	}

	/**
	 * 广告等入口：记录统计事件 event（来源 source）后打开网页
	 */
	public static void start(String url, String event, String source, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("source", source);
		// The event is recorded before the activity starts, so it is counted whether or not the
		// page loads.
		Analytics.onEventWithMap(context, event, map);
		start(url, null, context);
	}

	/**
	 * 网页直播：观看时屏幕常亮
	 */
	public static void startLive(String url, Activity context) {
		Intent itt = new Intent(context, WebViewActivity.class);
		itt.putExtra("url", url);
		// No title is put, so the page's own title is shown; onCreate checks this flag to keep the
		// screen on.
		itt.putExtra("live", true);
		context.startActivity(itt);
	}

	private WebView webView;
	private TextView titleText;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_ac_view);
		Intent itt = getIntent();
		if (itt.getBooleanExtra("live", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		final String title = itt.getStringExtra("title");
		titleText = (TextView) findViewById(R.id.web_tv_title);
		titleText.setText(title);
		findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.web_progress);

		webView = (WebView) findViewById(R.id.web_view);
		// Drops any JavaScript interface registered under this name before JavaScript is turned on
		// below.
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// A plain client keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// A passed title always wins over the page's title; an empty string counts as no
				// title.
				if (title == null || title.length() == 0) {
					titleText.setText(pageTitle);
				}
			}
		});
		String url = itt.getStringExtra("url");
		// Without a url the activity still opens, showing a blank page.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops any load in flight before the WebView is destroyed.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}

}

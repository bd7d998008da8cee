package com.belrefen.option.introduce;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.ui.InnerWebView;
import com.ixberix.tiku.zcsws.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class InviteRuleFragment extends BaseFragment2 {

    private ProgressBar progressBar;
    private InnerWebView webView;

    @Override
    protected int getBody() {
        return R.layout.op_fm_invite_rule;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.op_btn_at_once_join:
            case R.id.gen_btn_topright:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The web view is stopped and its cache, history and form data are cleared before destroy;
     * after destroy it must not be used.
     */
    @Override
    public void onClose() {
        super.onClose();
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();
        webView.onPause();
        webView.destroy();
    }

    @Override
    public void onInit() {
        super.onInit();
        setTitle(R.string.op_rule_title);
        addRightText(R.string.op_rule_shares).setOnClickListener(this);
        root.findViewById(R.id.op_btn_at_once_join).setOnClickListener(this);
        webView = (InnerWebView) root.findViewById(R.id.op_web_invite_rule);
        webView.setWebChromeClient(new ProgressWebChromeClient());

        progressBar = (ProgressBar) root.findViewById(R.id.op_web_progress_bar);
        // The named JavaScript interface is removed from the web view before JavaScript is
        // enabled.
        webView.removeJavascriptInterface("searchBoxJavaBredge_");
        WebSettings webSettings = webView.getSettings();
        // A wide viewport together with overview mode makes the page fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The caller must supply an arguments Bundle, because getString is called on it directly.
        Bundle args = getArguments();
        String inviteUrl = args.getString("inviteUrl");
        if (TextUtils.isEmpty(inviteUrl)) {
            inviteUrl = "http://www.edu-site.example";
        } else {
            if (!inviteUrl.startsWith("http")) {
                inviteUrl = "http://" + inviteUrl;
            }
        }
        webView.loadUrl(inviteUrl);
    }

    /**
     * 开启隐藏进度条
     *
     */
    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and shown again with the current value for any lower
            // progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

}

/*
 * Loads question HTML into a web view, wrapped in a minimal page whose base URL comes from
 * BaseApi, so relative links resolve against it. The setters only store the stem, options and
 * type, and render must be called to show them.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.ui.InnerWebView;

/**
 * 显示题目 HTML 的网页: 题干, 其后是选项 (题型 6 只有题干)
 */
public class QuestionWebView extends InnerWebView {

	private String options = "";
	private int questionType;
	private String questionHtml = "";

	public QuestionWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setQuestionType(int type) {
		this.questionType = type;
	}

	public QuestionWebView setQuestionHtml(String html) {
		this.questionHtml = html;
		return this;
	}

	public void render() {
		// Type 6 shows only the stem, and every other type appends the options HTML right after
		// it.
		String body = questionType == 6 ? questionHtml : questionHtml + options;
		loadDataWithBaseURL(BaseApi.getBaseUrl(), "<html><body>" + body + "</body></html>",
				"text/html", "UTF-8", null);
	}
}

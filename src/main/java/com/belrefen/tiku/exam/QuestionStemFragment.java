/*
 * Shows a question stem in a QuestionWebView under a titled back bar. The stem comes from the
 * hosting activity's intent: HTML in "tkContent" is rendered as question type 6 with empty
 * options, and otherwise the "tkUrl" address is loaded.
 */
package com.belrefen.tiku.exam;

import android.content.Intent;
import android.view.View;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.widget.QuestionWebView;

/**
 * 题干
 * */
public class QuestionStemFragment extends BaseFragment2 {

	@Override
	protected int getBody() {
		return R.layout.tk_fm_question_stem;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		setTitle(R.string.tk_comprehensive_question);
		addBackImage();
		
		QuestionWebView stemWeb = (QuestionWebView) root.findViewById(R.id.tk_web_question_stem);
		Intent intent = getActivity().getIntent();
		String stem = intent.getStringExtra("tkContent");
		// An empty or missing "tkContent" falls back to loading the "tkUrl" extra.
		if (!StringUtils.isEmpty(stem)) {
			stemWeb.setOptions("");
			stemWeb.setQuestionType(6);
			stemWeb.setQuestionHtml(stem).render();
		} else {
			String url = intent.getStringExtra("tkUrl");
			stemWeb.loadUrl(url);
		}
	}

}

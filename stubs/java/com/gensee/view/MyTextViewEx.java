// Stand-in for com.gensee.view.MyTextViewEx (Gensee live SDK): shows a chat message's rich text
// (HTML) as styled text.
package com.gensee.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {

	public MyTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRichText(String rich) {
		setText(rich == null ? "" : Html.fromHtml(rich));
	}
}

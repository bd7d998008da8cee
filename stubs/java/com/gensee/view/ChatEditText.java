// Stand-in for com.gensee.view.ChatEditText (Gensee live SDK): the chat input; faces are kept as
// their text tokens, so the rich text and the chat text are the typed text.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getRichText() {
		return getText().toString();
	}

	public String getChatText() {
		return getText().toString();
	}
}

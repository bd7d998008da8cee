/*
 * Reports each edit of the input box to a MediaEventListener through a TextWatcher, which
 * setEventListener adds.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.belrefen.util.ui.listener.MediaEventListener;

/**
 * 输入框 (表单中的手机号, 验证码, 密码等)
 */
public class ErasableEditText extends EditText {

	public ErasableEditText(Context context) {
		super(context);
	}

	public ErasableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Tells the listener of edits: 5 before a change, 3 after it, 4 when the text became empty. */
	public void setEventListener(final MediaEventListener listener) {
		// Each call adds one more watcher, so calling it twice reports every edit twice.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				listener.onEvent(ErasableEditText.this, 5);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: deleting the only character sends 5 and then 4, and typing into an
				// empty box sends 5 and then 3; setText goes through the same watcher.
				listener.onEvent(ErasableEditText.this, s.length() == 0 ? 4 : 3);
			}
		});
	}
}

/*
 * Builds a row of equal-width text buttons from ChatManager.faces and, on a tap, inserts the
 * tapped button's text into the attached chat input at its cursor. ChatManager.init has to run
 * before setChatEditText, or faces is still null and no buttons are made.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belrefen.gensee.manager.ChatManager;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.gensee.view.ChatEditText;

/**
 * The face panel: one button per face token of ChatManager; a tap puts the token into the chat
 * input at its cursor.
 */
public class FaceGroup extends AbsLinearLayout implements View.OnClickListener {

	private ChatEditText editText;

	public FaceGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSetData(Object data) {
	}

	public void setChatEditText(ChatEditText editText) {
		this.editText = editText;
		// Rebuilding from scratch lets a repeated call replace the buttons instead of adding a
		// second set.
		removeAllViews();
		// Eight density-independent pixels of vertical padding, for example 16 px at density 2.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; ChatManager.faces != null && i < ChatManager.faces.length; i++) {
			TextView face = new TextView(mContext);
			face.setText(ChatManager.faces[i]);
			face.setGravity(Gravity.CENTER);
			face.setPadding(0, pad, 0, pad);
			face.setOnClickListener(this);
			addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onClick(View v) {
		if (editText != null) {
			// getSelectionStart is -1 when there is no selection, so it is clamped to insert at
			// position 0.
			editText.getText().insert(Math.max(editText.getSelectionStart(), 0), ((TextView) v).getText());
		}
	}
}

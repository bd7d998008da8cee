/*
 * Shows a message dialog whose texts and listener are set through chained setters before show. The
 * texts are applied when onCreateView inflates layoutRes, so changing them later has no effect on
 * a dialog already shown. Confirm dismisses the dialog and then reports onConfirm with the clicked
 * view's id and params. The cancel button cancels the dialog, so the framework calls onCancel,
 * which reports to the listener.
 */
package com.belrefen.common.framework;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * A message with confirm and cancel buttons (ids gen_dialog_message, gen_dialog_confirm,
 * gen_dialog_cancel in the given layout). Confirm passes the data given to the constructor, or
 * null when there is none.
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

	public interface DialogListener {

		/**
		 * id is the confirm view's id (gen_dialog_confirm); params is null unless the
		 * three-argument constructor was used.
		 */
		void onConfirm(long id, Object... params);

		void onCancel();
	}

	private String message;
	private String confirmText;
	private String cancelText;
	private int layoutRes;
	private Object[] params;
	private DialogListener listener;

	public ConfirmDialog() {
		this(null, R.layout.fm_confirm_dialog_call);
	}

	public ConfirmDialog(String message, int layoutRes) {
		this.message = message;
		this.layoutRes = layoutRes;
	}

	public ConfirmDialog(String message, int layoutRes, Object data) {
		this(message, layoutRes);
		// Wraps data in a one-element array, so onConfirm receives it as params[0], even when data
		// is null.
		this.params = new Object[] { data };
	}

	public ConfirmDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public ConfirmDialog setConfirmText(String text) {
		this.confirmText = text;
		return this;
	}

	public ConfirmDialog setCancelText(String text) {
		this.cancelText = text;
		return this;
	}

	public ConfirmDialog setListener(DialogListener listener) {
		this.listener = listener;
		return this;
	}

	public void show(FragmentManager manager) {
		show(manager, "ConfirmDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(layoutRes, container, false);
		TextView messageText = (TextView) view.findViewById(R.id.gen_dialog_message);
		// Null fields keep the layout's own texts, so only the texts that were set replace them.
		if (message != null) {
			messageText.setText(message);
		}
		TextView confirm = (TextView) view.findViewById(R.id.gen_dialog_confirm);
		if (confirmText != null) {
			confirm.setText(confirmText);
		}
		confirm.setOnClickListener(this);
		TextView cancel = (TextView) view.findViewById(R.id.gen_dialog_cancel);
		if (cancelText != null) {
			cancel.setText(cancelText);
		}
		cancel.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_dialog_confirm) {
			// dismiss does not go through onCancel, so a confirm never also reports onCancel.
			dismiss();
			if (listener != null) {
				listener.onConfirm(v.getId(), params);
			}
		} else {
			// Cancelling rather than dismissing makes the dialog call onCancel below, which tells
			// the listener.
			getDialog().cancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCancel();
		}
	}
}

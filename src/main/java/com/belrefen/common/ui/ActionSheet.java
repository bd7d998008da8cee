/*
 * Builder collects the cancel title, option titles, listener and cancel flags into one ActionSheet
 * and shows it under the tag actionSheet. onCreateDialog turns these into an AlertDialog item list
 * with a negative button, so the Builder's setters must run before show. Tapping an item sets
 * clicked and reports its index. Every dismissal then reports onDismiss, with isCancel true unless
 * an item was tapped.
 */
package com.belrefen.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 从底部弹出的一列选项和一个取消按钮
 */
public class ActionSheet extends DialogFragment {

	public interface ActionSheetListener {
		void onOtherButtonClick(ActionSheet actionSheet, int index);

		void onDismiss(ActionSheet actionSheet, boolean isCancel);
	}

	private String cancelTitle;
	private String[] titles;
	private ActionSheetListener listener;
	private boolean cancelOutside;
	/**
	 * Set once an item is tapped; onDismiss reports !clicked as isCancel, so the cancel button,
	 * back and an outside touch all count as cancel.
	 */
	private boolean clicked;

	public static Builder createBuilder(Context context, FragmentManager fm) {
		return new Builder(fm);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						clicked = true;
						if (listener != null) {
							listener.onOtherButtonClick(ActionSheet.this, which);
						}
					}
				}).setNegativeButton(cancelTitle, null).create();
		dialog.setCanceledOnTouchOutside(cancelOutside);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			// e.g. picking the third item gives onOtherButtonClick(sheet, 2), then
			// onDismiss(sheet, false).
			listener.onDismiss(this, !clicked);
		}
	}

	public static class Builder {

		private final FragmentManager fm;
		private final ActionSheet sheet = new ActionSheet();

		Builder(FragmentManager fm) {
			this.fm = fm;
		}

		public Builder setCancelable(boolean cancelable) {
			sheet.setCancelable(cancelable);
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancel) {
			sheet.cancelOutside = cancel;
			return this;
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			sheet.titles = titles;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public ActionSheet show() {
			sheet.show(fm, "actionSheet");
			return sheet;
		}
	}
}

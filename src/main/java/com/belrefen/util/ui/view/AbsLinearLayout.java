package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrefen.util.ui.listener.UiEventListener;

/**
 * An item view: onInit() once its children are inflated, onSetData(data) for each bound item,
 * onClose() when it leaves the window. Events go to mUIEventListener.
 */
public abstract class AbsLinearLayout extends LinearLayout {

	protected Context mContext;
	protected UiEventListener mUIEventListener;
	protected int mPosition;
	protected boolean isInited;
	/** the row is the last of its list */
	protected boolean isLast;

	public AbsLinearLayout(Context context) {
		super(context);
		mContext = context;
	}

	public AbsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AbsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		onInit();
		isInited = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		onClose();
		super.onDetachedFromWindow();
	}

	protected void onInit() {
	}

	protected abstract void onSetData(Object data);

	protected void onClose() {
	}

	public void setLast(boolean last) {
		isLast = last;
	}

	public void setData(Object data, int position) {
		mPosition = position;
		onSetData(data);
	}

	public void setUIEventListener(UiEventListener listener) {
		mUIEventListener = listener;
	}
}

/*
 * Turns vertical finger movement on this view into drag callbacks: start on down, the offset from
 * the down point on each move, and end on up or cancel.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 拖动条：上下拖动时报告拖过的距离；目标视图是拖动时跟着动的那块
 */
public class DragView extends View {

	public interface OnDragListener {
		void onDragStart(DragView v);

		void onDragging(DragView v, int topMargin);

		void onDragEnd(DragView v);
	}

	private View targetView;
	private OnDragListener listener;
	private float downY;

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

	public void setOnDragListener(OnDragListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the view does not consume touches, so they go on to the views beneath
		// it.
		if (listener == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the offset right even if this view moves during the
			// drag; a down at 400 followed by a move to 460 reports 60.
			downY = event.getRawY();
			listener.onDragStart(this);
			return true;
		case MotionEvent.ACTION_MOVE:
			listener.onDragging(this, (int) (event.getRawY() - downY));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onDragEnd(this);
			return true;
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Wraps one content view with a pull gesture and a ProgressBar that the constructor adds as a
 * child. onInterceptTouchEvent takes over a drag once it passes the touch slop toward an edge the
 * content can't scroll past, and records dragDirection. onTouchEvent then moves the content by
 * half the drag. A release past 64 dp places the indicator at the top or bottom, sets refreshing
 * and tells the listener. While refreshing, no new pull starts, so setRefreshing(false) must be
 * called when loading ends.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one content view. Pulling down at the top reports direction 1; with
 * setDirection(0), pulling up at the bottom also works and reports direction 2 (load more). The
 * indicator shows until setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {

		void onRefresh(SwipeRefreshLayout view, int direction);
	}

	private OnRefreshListener listener;
	/** 1: pull down only; 0: pull down and pull up */
	private int direction = 1;
	private boolean refreshing;
	private final ProgressBar progress;
	private final int touchSlop;
	private final float triggerDistance;
	private float downY;
	/**
	 * 0 for no drag, 1 for pulling down, 2 for pulling up; reset on each down and on release.
	 */
	private int dragDirection;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		// Release distance in pixels, e.g. 128 px at density 2.
		triggerDistance = 64 * density;
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		int size = (int) (36 * density);
		LayoutParams params = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		params.topMargin = params.bottomMargin = (int) (8 * density);
		addView(progress, params);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			progress.bringToFront();
		}
	}

	/** shows the indicator at the top; the caller starts the loading itself */
	public void startRefresh(Context context) {
		((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// Gravity is set back to the top first because a pull-up release leaves it at the bottom;
		// no listener is called here.
		setRefreshing(true);
	}

	public boolean isShowingRefresh() {
		return refreshing;
	}

	/**
	 * The content is the first child that isn't the indicator; the checks below treat a null
	 * result as content that can't scroll.
	 */
	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != progress) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing) {
			return false;
		}
		View target = getTarget();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// canScrollVertically(-1) false means the content is at its top, so a downward drag of
			// more than touchSlop starts a pull-down.
			if (dy > touchSlop && (target == null || !target.canScrollVertically(-1))) {
				dragDirection = 1;
			} else if (direction == 0 && dy < -touchSlop
					&& (target == null || !target.canScrollVertically(1))) {
				// Pull-up is taken only when direction is 0 and the content can't scroll further
				// down.
				dragDirection = 2;
			}
			break;
		}
		// Returning true takes the rest of the gesture from the content.
		return dragDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing) {
			return false;
		}
		View target = getTarget();
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragDirection == 0) {
				// Events that reach here without being intercepted still get the slop check; downY
				// was already set by the down event.
				onInterceptTouchEvent(ev);
			}
			if (target != null && dragDirection != 0) {
				// The content follows half the finger distance, e.g. a 200 px drag shifts it 100
				// px.
				target.setTranslationY(dy / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (target != null) {
				target.setTranslationY(0);
			}
			// Saved before the reset so the check below still knows which way was pulled.
			int pulled = dragDirection;
			dragDirection = 0;
			// Only a lift counts, and a cancel just springs the content back; e.g. at density 2 a
			// 150 px pull-up calls onRefresh(this, 2) with the indicator at the bottom, while a
			// 100 px pull does nothing.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled != 0
					&& Math.abs(dy) >= triggerDistance) {
				((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
						| (pulled == 1 ? Gravity.TOP : Gravity.BOTTOM);
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh(this, pulled);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

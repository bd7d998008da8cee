/*
 * Counts down from setTime's seconds, showing the time left as mm:ss and ticking once a second by
 * posting itself to the view. paused gates every tick, so pause stops it at once. When the elapsed
 * seconds reach the total, it pauses and calls onEvent(this, 1).
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.listener.MediaEventListener;

/**
 * 倒计时 mm:ss；到时发 onEvent(this, 1)
 */
public class TimerTextView extends TextView implements Runnable {

	private MediaEventListener timeListener;
	private int totalTime;
	private int speedTime;
	private boolean paused = true;

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimeListener(MediaEventListener listener) {
		timeListener = listener;
	}

	/** 倒计时的总秒数 */
	public void setTime(int seconds) {
		totalTime = seconds;
		// Only the elapsed time resets; a countdown that is running keeps ticking from the new
		// total.
		speedTime = 0;
		show();
	}

	public void start() {
		// Starts only when paused and time is left, so repeated start calls don't post twice.
		if (paused && speedTime < totalTime) {
			paused = false;
			postDelayed(this, 1000);
		}
	}

	public void pause() {
		paused = true;
		removeCallbacks(this);
	}

	public boolean isPaused() {
		return paused;
	}

	/** 已用的秒数 */
	public int getSpeedTime() {
		return speedTime;
	}

	private void show() {
		int left = totalTime - speedTime;
		// e.g. 125 seconds left shows 02:05.
		setText(String.format("%02d:%02d", left / 60, left % 60));
	}

	@Override
	public void run() {
		// Drops any tick that runs after pause.
		if (paused) {
			return;
		}
		speedTime++;
		show();
		if (speedTime >= totalTime) {
			paused = true;
			if (timeListener != null) {
				timeListener.onEvent(this, 1);
			}
		} else {
			postDelayed(this, 1000);
		}
	}
}

/*
 * Wraps a SeekBar in a vertical stack: a value label on top, the bar, and a row of equal-width
 * mark labels below. The chainable setters only store settings, and build must be called
 * afterwards to apply the range, progress and marks to the child views. The bar runs from 0 to
 * max-min, and each change is shifted back by min before it is stored and reported. On release,
 * with auto-adjust on, the bar jumps to the nearest mark before the listener hears the final
 * value.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 带刻度的滑块：setRange、setMarks 等设好后 build()；松手时可吸附到最近的刻度
 */
public class MarkedSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	public interface OnProgressChangedListener {
		void onStartTouch(MarkedSeekBar seekBar);

		/** 松手后的值 */
		void onProgressChanged(MarkedSeekBar seekBar, int progress);

		void onProgressChanged(MarkedSeekBar seekBar, int progress, boolean fromUser);

		void onStopTouch(MarkedSeekBar seekBar);
	}

	private final SeekBar seekBar;
	private final TextView thumbText;
	private final LinearLayout markLayout;
	private int min;
	/**
	 * Without setRange the range is 0 to 100.
	 */
	private int max = 100;
	private int progress;
	private int[] marks;
	private String[] markTexts;
	private boolean showThumbText;
	private boolean autoAdjust;
	private OnProgressChangedListener listener;

	public MarkedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		thumbText = new TextView(context);
		thumbText.setGravity(Gravity.CENTER);
		addView(thumbText);
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		addView(seekBar);
		markLayout = new LinearLayout(context);
		addView(markLayout);
	}

	public MarkedSeekBar setRange(int min, int max) {
		this.min = min;
		this.max = max;
		return this;
	}

	public MarkedSeekBar setTrackSize(int size) {
		seekBar.setMinimumHeight(size);
		return this;
	}

	public MarkedSeekBar setSecondTrackSize(int size) {
		return this;
	}

	public MarkedSeekBar showThumbText(boolean show) {
		showThumbText = show;
		return this;
	}

	public MarkedSeekBar setProgress(int progress) {
		this.progress = progress;
		return this;
	}

	/** texts null: the marks show their values */
	public MarkedSeekBar setMarks(int[] marks, String[] texts) {
		this.marks = marks;
		this.markTexts = texts;
		return this;
	}

	public MarkedSeekBar setAutoAdjust(boolean autoAdjust) {
		this.autoAdjust = autoAdjust;
		return this;
	}

	public void build() {
		// The range is shifted to start at 0, so setRange(10, 50) gives a bar max of 40, and a
		// progress of 25 sits at 15.
		seekBar.setMax(max - min);
		seekBar.setProgress(progress - min);
		thumbText.setVisibility(showThumbText ? VISIBLE : GONE);
		thumbText.setText(String.valueOf(progress));
		markLayout.removeAllViews();
		for (int i = 0; marks != null && i < marks.length; i++) {
			TextView mark = new TextView(getContext());
			mark.setGravity(Gravity.CENTER);
			// When texts are given, markTexts needs at least as many entries as marks.
			mark.setText(markTexts == null ? String.valueOf(marks[i]) : markTexts[i]);
			markLayout.addView(mark, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
		progress = value + min;
		thumbText.setText(String.valueOf(progress));
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		if (listener != null) {
			listener.onStartTouch(this);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// The nearest mark is found by absolute distance, and a tie keeps the earlier mark: with
		// marks 0, 50 and 100, a progress of 74 picks 50. SeekBar.setProgress then calls
		// onProgressChanged with fromUser false, which updates progress before the listener below
		// reads it.
		if (autoAdjust && marks != null && marks.length > 0) {
			int nearest = marks[0];
			for (int m : marks) {
				if (Math.abs(m - progress) < Math.abs(nearest - progress)) {
					nearest = m;
				}
			}
			seekBar.setProgress(nearest - min);
		}
		if (listener != null) {
			// This callback carries the value after any snapping, and onStopTouch follows it.
			listener.onProgressChanged(this, progress);
			listener.onStopTouch(this);
		}
	}
}

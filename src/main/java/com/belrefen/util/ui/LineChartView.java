/*
 * Scales every value into a plot that runs from a 16dp top pad down to 32dp above the view's
 * bottom, with points spread evenly across the width less 16dp on each side. The setters only
 * store a value and call invalidate(), and onDraw does all the layout. It draws the two dashed
 * reference lines first, then the solid series and its dots, then the labels under the plot.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Line chart of study time: one point per label, a dashed recommended line and a dashed average
 * line, each with its text. The point at the special position is drawn larger.
 */
public class LineChartView extends View {

	private float[] values;
	private String[] labels;
	private float recommendValue;
	private float averageValue;
	private String recommendText;
	private String averageText;
	private int maxTime;
	/**
	 * -1 matches no index, so every dot gets the 3dp radius.
	 */
	private int specialPosition = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(11 * density);
	}

	public void setData(float[] values, String[] labels) {
		this.values = values;
		this.labels = labels;
		invalidate();
	}

	public void setRecommendLineValue(float value) {
		recommendValue = value;
		invalidate();
	}

	public void setAverageLineValue(float value) {
		averageValue = value;
		invalidate();
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
		invalidate();
	}

	public void setSpecialPosition(int position) {
		specialPosition = position;
		invalidate();
	}

	public void setRecommendText(String text) {
		recommendText = text;
		invalidate();
	}

	public void setAverageText(String text) {
		averageText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (values == null || values.length == 0) {
			return;
		}
		float pad = 16 * density;
		float left = pad;
		float top = pad;
		float bottom = getHeight() - 2 * pad;
		// Math.max(1, ...) keeps a single value from dividing by zero; that lone point then sits
		// at left.
		float step = (getWidth() - 2 * pad) / Math.max(1, values.length - 1);
		// The top of the scale is the largest of maxTime, both reference values and every data
		// value, so no point or line leaves the plot; when all are zero it becomes 1. Example with
		// density 1 and height 300: bottom is 268 and top 16, so a max of 120 gives a scale of 2.1
		// and a value of 60 plots at y 142.
		float max = Math.max(maxTime, Math.max(recommendValue, averageValue));
		for (float v : values) {
			max = Math.max(max, v);
		}
		if (max <= 0) {
			max = 1;
		}
		float scale = (bottom - top) / max;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 4 * density }, 0));
		paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
		drawLine(canvas, bottom - recommendValue * scale, left, recommendText);
		paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
		drawLine(canvas, bottom - averageValue * scale, left, averageText);
		// Cleared so that the series line drawn next is solid.
		paint.setPathEffect(null);

		paint.setColor(Color.rgb(0x2A, 0x8C, 0xE8));
		paint.setStrokeWidth(2 * density);
		for (int i = 1; i < values.length; i++) {
			canvas.drawLine(left + (i - 1) * step, bottom - values[i - 1] * scale,
					left + i * step, bottom - values[i] * scale, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < values.length; i++) {
			float r = (i == specialPosition ? 5 : 3) * density;
			canvas.drawCircle(left + i * step, bottom - values[i] * scale, r, paint);
		}

		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		if (labels != null) {
			for (int i = 0; i < labels.length && i < values.length; i++) {
				// Labels sit in the strip below bottom; any label past the number of values is
				// skipped.
				canvas.drawText(labels[i], left + i * step, getHeight() - pad / 2, paint);
			}
		}
		// drawLine's text uses the paint's alignment, so it is put back to LEFT for the next
		// frame.
		paint.setTextAlign(Paint.Align.LEFT);
	}

	private void drawLine(Canvas canvas, float y, float left, String text) {
		canvas.drawLine(left, y, getWidth() - left, y, paint);
		if (text != null) {
			// The text needs FILL; the caller's stroke style is restored once it is drawn.
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(text, left, y - 2 * density, paint);
			paint.setStyle(style);
		}
	}
}

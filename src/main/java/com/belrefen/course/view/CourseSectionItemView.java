/*
 * Section header row in a subject catalog that shows the CourseSection's name. setIndicatorStatus
 * turns the arrow and shows or hides the divider to reflect whether the section is open.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.course.model.CourseSection;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 科目的章节视图.
 */
public class CourseSectionItemView extends AbsLinearLayout {

	private TextView nameView;

	private ImageView indicator;

	private CourseSection section;

	private View line;

	/**
	 * Instantiates a new Course section item view.
	 *
	 * @param context the context
	 * @param attrs   the attrs
	 */

	public CourseSectionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.ke_tv_name);
		indicator = (ImageView) findViewById(R.id.ke_iv_indicator);
		line = findViewById(R.id.ke_section_line);
	}

    @Override
	protected void onSetData(Object obj) {
		// Data of any other type is ignored and the previous name stays.
		if (obj != null && obj instanceof CourseSection) {
			section = (CourseSection) obj;
			nameView.setText(section.getName());
		}
	}

    @Override
	protected void onClose() {

	}

	/**
	 * Sets indicator status.
	 *
	 * @param status the status
	 */
	public void setIndicatorStatus(boolean status) {
		// True turns the indicator 90 degrees and hides the divider; false restores 0 degrees and
		// shows it. The views must have been found in onInit first.
		if (status) {
            /* Expand */
			indicator.setRotation(90);
			line.setVisibility(GONE);
		} else {
            /* collapse */
			indicator.setRotation(0);
			line.setVisibility(VISIBLE);
		}
	}
}

/*
 * List row for a course choice that shows a CourseSummary's picture, name and description. Glide
 * loads the picture, with a default image shown until it arrives.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zcsws.R;

public class ChooseCourseItemView extends AbsLinearLayout {

	private TextView nameView;
	private TextView descView;
	private ImageView imageView;

	public ChooseCourseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
	protected void onInit() {
		// The three child views are looked up once here; onSetData assumes they are set.
		nameView = (TextView) findViewById(R.id.tv_course_name);
		descView = (TextView) findViewById(R.id.tv_course_desc);
		imageView = (ImageView) findViewById(R.id.iv_course_image);
	}

    @Override
	protected void onSetData(Object obj) {
		// Data of any other type is ignored, so the row keeps whatever it showed before.
		if (obj != null && obj instanceof CourseSummary) {
			CourseSummary item = (CourseSummary) obj;
            /*Load Course image*/
			Glide.with(getContext()).load(item.getPicUrl()).placeholder(R.drawable.gen_img_default_ke).into(imageView);
			nameView.setText(item.getCourseName());
			// The description is read straight from the public desc field, not through a getter.
			descView.setText(item.desc);
		}
	}

    @Override
	protected void onClose() {

	}
}

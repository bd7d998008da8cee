/*
 * Renders one chapter of a course catalog as a nested tree. The chapter row holds its sections,
 * built from the same layout class, and each section holds CourseCatalogThreeChildView lesson
 * rows. Each name view is tagged with its chapter or section model. A click flips that model's
 * expanded flag and sends event 250 to the shared UI listener. The tree is not changed in place:
 * visibility follows expanded only when onSetData runs again.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseChapter;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.CourseSection;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * This class is used to display an item of the course catalog view.
 */
public class CourseCatalogItemView extends AbsLinearLayout implements
		View.OnClickListener {

	/**
	 * Clicks on this view are handled by onClick and read its tag.
	 */
	private TextView nameView;
	// 二级目录
	private LinearLayout secondGroup;
	/**
	 * Holds the chapter's sectionList from the last bind; it is not copied.
	 */
	private List<CourseSection> children;

	/**
	 * Instantiates a new Course catalog item view.
	 *
	 * @param context the context
	 * @param attrs   the attrs
	 */
	public CourseCatalogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only clicks on the name view are handled. The tag decides whether a chapter or a section is
	 * toggled.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ke_tv_name) {
			Object obj = v.getTag();
			if (obj != null) {
				if (obj instanceof CourseChapter) {
					CourseChapter model = (CourseChapter) obj;
					// Flips the flag on the model itself, so the new state lasts until the next
					// onSetData.
					model.expanded = model.expanded ? false : true;
					if (mUIEventListener != null) {
						// Event 250 goes to the same listener for chapters and sections, passing
						// no argument.
						mUIEventListener
								.update((short) 250);
					}
				} else if (obj instanceof CourseSection) {
					CourseSection model = (CourseSection) obj;
					model.expanded = model.expanded ? false : true;
					if (mUIEventListener != null) {
						mUIEventListener
								.update((short) 250);
					}
				}
			}
		}
	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.ke_tv_name);
		nameView.setOnClickListener(this);
		secondGroup = (LinearLayout) findViewById(R.id.ke_second_group);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object obj) {
		// Only CourseChapter is accepted here; sections are filled in directly by their parent
		// chapter below.
		if (obj == null || !(obj instanceof CourseChapter)) {
			return;
		}
		CourseChapter model = (CourseChapter) obj;

		/* 第一中文字 */
		nameView.setText(model.getName());
		// The tag lets onClick find which chapter to toggle.
		nameView.setTag(model);

		/* 第二组 */
		children = model.sectionList;
		if (children != null && children.size() > 0) {
			// Clears the section rows built by an earlier bind so they are not added twice.
			secondGroup.removeAllViews();
			if (model.expanded) {
				secondGroup.setVisibility(VISIBLE);
			} else {
				secondGroup.setVisibility(GONE);
			}
			for (int j = 0; j < children.size(); j++) {
				CourseSection child = children.get(j);
				// Section rows reuse this class and are inflated with no parent.
				CourseCatalogItemView sectionView = (CourseCatalogItemView) LayoutInflater
						.from(mContext).inflate(
								R.layout.ke_item_one_catalog, null);
				sectionView.setUIEventListener(mUIEventListener);
				// onInit is called directly so nameView and secondGroup of the child row are set
				// before they are used below.
				sectionView.onInit();

				sectionView.nameView.setText(child.getName());
				// A light grey background sets section rows apart from the chapter row.
				sectionView.nameView.setBackgroundColor(0xfff2f2f2);

				// Tagging with the section makes a click toggle child.expanded rather than the
				// chapter's flag.
				sectionView.nameView.setTag(child);

				// 第三组的数据
				List<CourseDetail> lessons = child.detailList;
				if (lessons != null && lessons.size() > 0) {
					sectionView.secondGroup.removeAllViews();
					if (child.expanded) {
						sectionView.secondGroup.setVisibility(VISIBLE);
					} else {
						sectionView.secondGroup.setVisibility(GONE);
					}

					for (int k = 0; k < lessons.size(); k++) {
						CourseDetail lesson = lessons.get(k);
						CourseCatalogThreeChildView lessonView = (CourseCatalogThreeChildView) LayoutInflater
								.from(mContext)
								.inflate(
										R.layout.ke_item_course_catalog_three_child,
										null);
						lessonView.setUIEventListener(mUIEventListener);
						lessonView.onInit();
						lessonView.setData(lesson, k);
						sectionView.secondGroup.addView(lessonView);
						// Separators go only between lessons; for example, three lessons get two
						// lines and none after the last.
						if (k < lessons.size() - 1) {
							View lineView = new View(mContext);
							LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, 1);
							// The 32 dp left indent is scaled by AppConfig.density; for example, a
							// density of 2 gives 64 px.
							lineParams.leftMargin = (int) (32 * AppConfig.density);
							lineView.setBackgroundColor(0xfff6f6f6);
							lineView.setLayoutParams(lineParams);
							sectionView.secondGroup.addView(lineView);
						}
					}
				} else {
					// A section with no lessons hides its lesson group entirely.
					sectionView.secondGroup.setVisibility(GONE);
				}
				secondGroup.addView(sectionView);
			}
		} else {
			// A chapter with no sections shows only its name row.
			secondGroup.setVisibility(GONE);
		}
	}
}

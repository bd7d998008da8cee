/*
 * Hosts the course download list (key 275) and handles its events. Event 252 builds the player's
 * playlist from the first chapter's sections, marks the clicked lesson, stores the list and index
 * in the shared MediaManager and opens the full-screen player; event 253 sends the user to login.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.model.CourseChapter;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.CourseSection;
import com.belrefen.course.request.CourseUrls;
import com.belrefen.course.subscribe.CourseDownloadFragment;
import com.belrefen.file.FileNameUtils;
import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录（DownloadStore 中的课程）
 */
public class CourseActivity extends AbsFragmentActivity implements UiEventListener {

	public static void start(Activity context, short fragFlag) {
		Intent itt = new Intent(context, CourseActivity.class);
		itt.putExtra("KEY", fragFlag);
		context.startActivity(itt);
	}

	@Override
	protected Fragment createFragment(short fragKey) {
		switch (fragKey) {
		case 275:
			return new CourseDownloadFragment();
		}
		return null;
	}

	/**
	 * 252: 在线播放所点课时，播放列表为第一个系列中已开放的课时；253: 先登录
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void update(short id, Object... args) {
		switch (id) {
		case 252:
			// args[0] is the chapter list and args[1] the clicked lesson; the list must not be
			// empty, since only its first chapter is read.
			List<CourseChapter> series = (List<CourseChapter>) args[0];
			CourseDetail lesson = (CourseDetail) args[1];
			List<MediaItem> items = new ArrayList<MediaItem>();
			int index = 0;
			for (CourseSection section : series.get(0).sectionList) {
				if (section.detailList == null) {
					continue;
				}
				boolean groupStart = true;
				for (CourseDetail l : section.detailList) {
					if (l.enabled) {
						continue;
					}
					MediaItem item = new MediaItem();
					// The lesson is matched by identity, and index becomes its position among the
					// items added so far: with A added, B skipped and C clicked, C lands at index
					// 1. If it never appears, index stays 0.
					if (l == lesson) {
						index = items.size();
						item.setSelected(true);
					}
					item.setId((int) l.getCourseIdValue());
					item.title = l.getLessonName();
					item.groupTitle = section.getName();
					// Only the first item added from each section gets groupStart true, even when
					// earlier lessons of that section were skipped.
					item.groupStart = groupStart;
					groupStart = false;
					item.courseId = (int) l.getLessonCount();
					item.setType(0);
					item.setOnline(true);
					item.setCode(l.getTitle());
					// sewise.enctype, and bought unless the lesson is a free trial of a course not
					// bought
					item.setEnType(l.getProgress());
					item.setStatus(!l.isFeatured());
					item.sourceVid = l.getSubtitleValue();
					item.vid = FileNameUtils.buildFileName(l.getTitle(), l.getSubtitleValue());
					item.url = CourseUrls.buildUrl(l.getTitle());
					items.add(item);
				}
			}
			MediaManager.getInstance().items = items;
			MediaManager.getInstance().setIndex(index);
			KeFullScreenMediaActivity.launch((short) 0, this);
			break;
		case 253:
			AccountActivity.start(this, (short) 1);
			break;
		}
	}
}

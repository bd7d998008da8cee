/*
 * Small-screen player page for the course held by DownloadStore: the bottom CourseDetailFragment
 * reports the loaded course through update, which swaps the player's list for the course's intro
 * video and sets the cover. Back presses go through the fragment first.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrefen.common.util.ToastHelper;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.course.subscribe.BackTitleFragment;
import com.belrefen.course.subscribe.CourseDetailFragment;
import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.media.activity.SmallMediaPlayActivity;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.ArrayList;

/**
 * 课程详情（DownloadStore 中的课程），不带 KEY：上方小屏播放课程的介绍视频
 */
public class CourseDetailsActivity extends SmallMediaPlayActivity implements UiEventListener {

	public static void start(Activity context) {
		Intent itt = new Intent(context, CourseDetailsActivity.class);
		context.startActivity(itt);
	}

	private CourseDetailFragment detailFragment;

	@Override
	public Fragment createBottomFragment() {
		// Kept in a field because onBackPressed dereferences it, so it has to be created before
		// any back press arrives.
		detailFragment = new CourseDetailFragment();
		detailFragment.setUIListener(this);
		return detailFragment;
	}

	@Override
	public void initTitleBar() {
		titleView.setVisibility(View.VISIBLE);
		fragmentTransaction.add(R.id.media_fm_title, new BackTitleFragment());
	}

	@Override
	public void onNoVideo() {
		new ToastHelper(this).show(R.string.media_hint_no_video);
	}

	@Override
	public void onBackPressed() {
		// When canBack is false the press is consumed and the page stays open.
		if (detailFragment.canBack()) {
			super.onBackPressed();
		}
	}

	/** 67: 课程详情已刷新，播放列表换成它的介绍视频 */
	@Override
	public void update(short id, Object... args) {
		if (id == 67 && args.length > 0 && args[0] instanceof CourseSummary) {
			CourseSummary course = (CourseSummary) args[0];
			ArrayList<MediaItem> items = new ArrayList<MediaItem>();
			// A null or empty video leaves the list empty, but the index, reload and cover steps
			// still run.
			if (course.getVideo() != null && course.getVideo().length() > 0) {
				MediaItem item = new MediaItem();
				item.title = course.getCourseName();
				item.url = course.getVideo();
				item.coverUrl = course.getImgUrl();
				items.add(item);
			}
			MediaManager.getInstance().items = items;
			MediaManager.getInstance().setIndex(0);
			reloadMedia();
			setCoverImage(course.getImgUrl(), R.drawable.media_small_screen_default_img);
		}
	}
}

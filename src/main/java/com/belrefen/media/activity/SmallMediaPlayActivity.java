/*
 * Base activity that plays the current MediaManager item in a small embedded CourseVideoView and
 * hosts a subclass's page below it. onCreate opens one fragment transaction, lets initTitleBar add
 * to it, adds the bottom fragment and commits once, so subclasses must add fragments only inside
 * those two calls. The player pauses in onPause and is released in onDestroy. When the playlist
 * has no current item, reloadMedia hides the play button and calls onNoVideo.
 */
package com.belrefen.media.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.CourseVideoView;
import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.media.R;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 上方小屏播放 MediaManager 当前的视频（CourseVideoView 的嵌入模式），标题区叠在视频上，下方为子类的页面
 */
public abstract class SmallMediaPlayActivity extends FragmentActivity implements MediaEventListener {

	/**
	 * 标题区（R.id.media_fm_title），默认隐藏
	 */
	protected View titleView;
	/**
	 * initTitleBar 与 createBottomFragment 中添加的页面在 onCreate 里一起提交
	 */
	protected FragmentTransaction fragmentTransaction;
	/**
	 * 已跳转到其它页面
	 */
	protected boolean jumped;

	private CourseVideoView player;
	private ImageView coverImage;
	private View playButton;
	private TextView mediaTitle;

	public abstract Fragment createBottomFragment();

	public abstract void initTitleBar();

	public abstract void onNoVideo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_ac_small_play);
		player = new CourseVideoView(findViewById(R.id.media_video_area), false, false);
		player.setListener(this);
		coverImage = (ImageView) findViewById(R.id.iv_banner);
		playButton = findViewById(R.id.iv_play);
		mediaTitle = (TextView) findViewById(R.id.media_tv_title);
		titleView = findViewById(R.id.media_fm_title);

		// The transaction must exist before initTitleBar runs, because subclasses add their title
		// fragments through this field.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		initTitleBar();
		Fragment bottom = createBottomFragment();
		// A subclass may return null to have no bottom page; the transaction is committed either
		// way.
		if (bottom != null) {
			fragmentTransaction.add(R.id.media_fm_bottom, bottom);
		}
		fragmentTransaction.commit();
	}

	/**
	 * 重新读取 MediaManager 的当前视频，显示封面与播放按钮
	 */
	public void reloadMedia() {
		// Pausing and showing the cover first returns the view to its idle state before the new
		// item is checked.
		player.pause();
		player.setCoverVisible(true);
		if (currentItem() == null) {
			playButton.setVisibility(View.GONE);
			onNoVideo();
		}
	}

	public void setMediaTitle(int resId) {
		mediaTitle.setText(resId);
	}

	public void setCoverImage(String url, int defaultRes) {
		Glide.with(this).load(url).placeholder(defaultRes).error(defaultRes).into(coverImage);
	}

	/**
	 * 跳转到其它页面后暂停播放
	 */
	public void refreshState() {
		if (jumped) {
			player.pause();
		}
	}

	protected void closeMedia() {
		player.release();
	}

	protected int getStatusBarHeight() {
		// Looks up the platform's status_bar_height dimension by name and returns 0 when no such
		// resource id is found.
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	private MediaItem currentItem() {
		MediaManager manager = MediaManager.getInstance();
		List<MediaItem> items = manager.items;
		// Guards both a cleared list and an index left beyond a shorter list, e.g. index 3 with 2
		// items gives null.
		if (items == null || manager.getIndex() >= items.size()) {
			return null;
		}
		return items.get(manager.getIndex());
	}

	/**
	 * The small player's events: the full-screen ones (leave, give up, study time) don't apply.
	 */
	@Override
	public void onEvent(View parent, int type) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
	}

	@Override
	protected void onDestroy() {
		closeMedia();
		super.onDestroy();
	}
}

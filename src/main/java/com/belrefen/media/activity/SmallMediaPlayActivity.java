package com.belrefen.media.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.media.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 上方小屏播放 MediaManager 当前的视频，标题区叠在视频上，下方为子类的页面
 */
public abstract class SmallMediaPlayActivity extends FragmentActivity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener {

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

	private VideoView videoView;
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
		videoView = (VideoView) findViewById(R.id.media_video_view);
		videoView.setOnCompletionListener(this);
		coverImage = (ImageView) findViewById(R.id.media_iv_cover);
		playButton = findViewById(R.id.media_iv_play);
		playButton.setOnClickListener(this);
		mediaTitle = (TextView) findViewById(R.id.media_tv_title);
		titleView = findViewById(R.id.media_fm_title);

		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		initTitleBar();
		Fragment bottom = createBottomFragment();
		if (bottom != null) {
			fragmentTransaction.add(R.id.media_fm_bottom, bottom);
		}
		fragmentTransaction.commit();
	}

	/**
	 * 重新读取 MediaManager 的当前视频，显示封面与播放按钮
	 */
	public void reloadMedia() {
		videoView.stopPlayback();
		coverImage.setVisibility(View.VISIBLE);
		if (currentItem() == null) {
			playButton.setVisibility(View.GONE);
			onNoVideo();
		} else {
			playButton.setVisibility(View.VISIBLE);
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
			pausePlay();
		}
	}

	protected void closeMedia() {
		videoView.stopPlayback();
	}

	protected int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	private MediaItem currentItem() {
		MediaManager manager = MediaManager.getInstance();
		List<MediaItem> items = manager.items;
		if (items == null || manager.getIndex() >= items.size()) {
			return null;
		}
		return items.get(manager.getIndex());
	}

	private void pausePlay() {
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.media_iv_play) {
			MediaItem item = currentItem();
			if (item == null) {
				onNoVideo();
				return;
			}
			if (coverImage.getVisibility() == View.VISIBLE) {
				videoView.setVideoPath(item.url);
				coverImage.setVisibility(View.GONE);
			}
			playButton.setVisibility(View.GONE);
			videoView.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		coverImage.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pausePlay();
	}

	@Override
	protected void onDestroy() {
		closeMedia();
		super.onDestroy();
	}
}

/*
 * Base video player that draws a MediaPlayer onto a SurfaceView; subclasses supply the play/pause
 * button, seek bar and auto-hiding control layer through getCtrlResId. initViews must run first:
 * it registers this object as the shared instance, creates the MediaAdapter and wires the
 * listeners. play builds a new MediaPlayer and prepares it asynchronously; onPrepared attaches it
 * to the adapter, seeks to startPosition, starts it if asked and begins a 500 ms progress tick.
 * After release, play calls are ignored.
 */
package com.belrefen.media.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.media.adapter.MediaAdapter;

import java.util.Locale;

/**
 * 视频播放器：用 MediaPlayer 在 SurfaceView 上播放，管理播放/暂停按钮、进度条和控制栏。
 * 最近创建的播放器即当前播放器(getInstance)，关闭后仍是它，直到创建下一个。
 */
public abstract class PlayerManager implements View.OnClickListener {

	/** 控制栏显示后自动隐藏的时间 */
	private static final int HIDE_DELAY = 5000;
	/** 刷新进度的间隔 */
	private static final int TICK = 500;

	private static PlayerManager instance;

	/** 准备好后从此位置开始播放 */
	public int startPosition;
	protected boolean ctrlEnabled;
	protected View mediaView;
	protected ImageView playPauseButton;
	protected MediaAdapter mediaAdapter;
	/** 为true时控制栏不自动隐藏 */
	protected boolean suspended;
	protected int playPosition;

	private View ctrlView;
	private SeekBar seekBar;
	private MediaPlayer player;
	private SurfaceHolder holder;
	private boolean prepared;
	private boolean startPending;
	/** release 之后不再播放：延迟开始、密钥回调可能晚于关闭到达 */
	private boolean released;

	public static PlayerManager getInstance() {
		return instance;
	}

	/**
	 * 由子类的 getCtrlResId 查找控件：1 控制层，3 视频，4 播放按钮，5 进度条
	 */
	protected void initViews(View layout) {
		instance = this;
		mediaAdapter = createMediaAdapter();
		ctrlView = layout.findViewById(getCtrlResId(1));
		mediaView = layout.findViewById(getCtrlResId(3));
		playPauseButton = (ImageView) layout.findViewById(getCtrlResId(4));
		seekBar = (SeekBar) layout.findViewById(getCtrlResId(5));
		// mediaView gets a listener with no null check, so id 3 must exist in the layout; the
		// button and seek bar may be absent.
		mediaView.setOnClickListener(this);
		if (playPauseButton != null) {
			playPauseButton.setOnClickListener(this);
		}
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(seekListener);
		}
		// Only a SurfaceView gets the surface callback; any other view kind never has a display
		// set.
		if (mediaView instanceof SurfaceView) {
			((SurfaceView) mediaView).getHolder().addCallback(surfaceCallback);
		}
	}

	/**
	 * 播放地址(http地址或本地文件)
	 *
	 * @param autoPlay 1 准备好后自动播放
	 */
	public void play(String url, byte autoPlay) {
		if (released) {
			return;
		}
		// Any earlier player is released first, so at most one MediaPlayer is alive per manager.
		releasePlayer();
		// onPrepared reads this flag; startPlay can also set it while preparation is still
		// running.
		startPending = autoPlay == 1;
		player = new MediaPlayer();
		player.setOnPreparedListener(preparedListener);
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
		// Before the surface exists the display is left unset; surfaceCreated attaches it later.
		if (holder != null) {
			player.setDisplay(holder);
		}
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
		}
	}

	public boolean isReady() {
		return prepared;
	}

	/**
	 * 开始播放；还没准备好时准备好后开始
	 */
	public void startPlay() {
		if (prepared) {
			// The isPlaying check keeps a second press from firing onPlayStateChanged twice.
			if (!mediaAdapter.isPlaying()) {
				mediaAdapter.start();
				onPlayStateChanged(true);
				updatePlayIcon();
				updateControls(true);
			}
		} else {
			startPending = true;
		}
	}

	public void pause() {
		// Clearing startPending cancels a start that is still waiting for preparation.
		startPending = false;
		if (prepared && mediaAdapter.isPlaying()) {
			mediaAdapter.pause();
			onPlayStateChanged(false);
			updatePlayIcon();
		}
	}

	/**
	 * 停止当前的播放，准备重新播放
	 */
	protected void reset() {
		releasePlayer();
	}

	public void release() {
		// Unlike reset, release also blocks later play calls and cancels the pending hide of the
		// controls.
		released = true;
		releasePlayer();
		mediaView.removeCallbacks(hideRunnable);
	}

	/**
	 * 显示/隐藏控制层，显示后如未挂起则自动隐藏
	 */
	protected void updateControls(boolean show) {
		// The controls respond only when a subclass has set ctrlEnabled and id 1 was found in the
		// layout.
		if (!ctrlEnabled || ctrlView == null) {
			return;
		}
		ctrlView.setVisibility(show ? View.VISIBLE : View.GONE);
		// The pending hide is removed before a new one is posted, so each show restarts the
		// 5-second countdown.
		mediaView.removeCallbacks(hideRunnable);
		if (show) {
			mediaView.postDelayed(hideRunnable, HIDE_DELAY);
		}
	}

	protected String formatTime(int millis) {
		// Example: 3725000 ms is 3725 s, so h is 1, m is 2, s is 5 and the result is "1:02:05";
		// below an hour, 65000 ms gives "01:05".
		int seconds = millis / 1000;
		int h = seconds / 3600;
		int m = seconds / 60 % 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	@Override
	public void onClick(View v) {
		if (v == playPauseButton) {
			if (prepared && mediaAdapter.isPlaying()) {
				pause();
			} else {
				startPlay();
			}
		} else if (v == mediaView) {
			// Tapping the video toggles the controls: visible ones are hidden and hidden ones
			// shown; with no control view it always passes false.
			updateControls(ctrlView != null && ctrlView.getVisibility() != View.VISIBLE);
		} else {
			onCtrlClick(v);
		}
	}

	private void updatePlayIcon() {
		if (playPauseButton != null) {
			int res = getPlayIconRes(playPauseButton);
			if (res != 0) {
				playPauseButton.setImageResource(res);
			}
		}
	}

	private void releasePlayer() {
		// The tick is stopped first so no progress is read from a freed player; prepared false and
		// a detached adapter make later adapter calls do nothing.
		mediaView.removeCallbacks(tickRunnable);
		prepared = false;
		mediaAdapter.attach(null);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private final Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			// The tick reposts itself only while prepared, so releasing the player ends the loop.
			if (prepared) {
				playPosition = mediaAdapter.getCurrentPosition();
				if (seekBar != null) {
					seekBar.setProgress(playPosition);
				}
				onUpdateProgress();
				mediaView.postDelayed(this, TICK);
			}
		}
	};

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// No hide happens while the seek bar is dragged or playback is paused, so the controls
			// stay visible then.
			if (!suspended && mediaAdapter.isPlaying()) {
				updateControls(false);
			}
		}
	};

	private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			prepared = true;
			mediaAdapter.attach(mp);
			// startPosition is used once and reset to 0, so the next URL starts at the beginning
			// unless it is set again.
			if (startPosition > 0) {
				mp.seekTo(startPosition);
				startPosition = 0;
			}
			if (seekBar != null) {
				// The seek bar's range is the duration in milliseconds, the same unit the tick
				// writes as progress.
				seekBar.setMax(mp.getDuration());
			}
			onDurationReady();
			if (startPending) {
				// The flag is cleared first so a later preparation does not start playback again
				// on its own.
				startPending = false;
				startPlay();
			}
			mediaView.postDelayed(tickRunnable, TICK);
		}
	};

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			onPlayStateChanged(false);
			updatePlayIcon();
			// 播下一个；没有下一个时回到最后一个并显示封面
			playNext();
			playPrevious();
		}
	};

	private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// The failed player is released, and returning true tells MediaPlayer the error was
			// handled, so onCompletion is not called as well.
			releasePlayer();
			onPlayStateChanged(false);
			updatePlayIcon();
			return true;
		}
	};

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder h) {
			// The holder is kept so that a player created later in play can be given the surface.
			holder = h;
			if (player != null) {
				player.setDisplay(h);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder h) {
			// Detaching the display on destroy keeps the player from drawing to a surface that no
			// longer exists.
			holder = null;
			if (player != null) {
				player.setDisplay(null);
			}
		}
	};

	private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// suspended keeps hideRunnable from hiding the controls while the thumb is being
			// dragged.
			suspended = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			suspended = false;
			// The seek happens only when the drag ends, not on each progress change, so no seeks
			// are sent while the thumb moves.
			mediaAdapter.seekTo(bar.getProgress());
			updateTime(bar.getProgress());
			updateControls(true);
		}
	};

	/** 控件id：1 控制层，2 底部栏，3 视频，4 播放按钮，5 进度条，6 顶部栏 */
	protected abstract int getCtrlResId(int key);

	/** 播放完后切到下一个 */
	protected abstract void playNext();

	/** playNext 之后：有下一个则开始，否则回退 */
	protected abstract void playPrevious();

	/** 播放按钮、视频以外控件的点击 */
	protected abstract void onCtrlClick(View v);

	/** 播放按钮当前应显示的图标，0 不变 */
	protected abstract int getPlayIconRes(View v);

	/** 拖动进度条后 */
	protected abstract void updateTime(int time);

	/** 播放中定时调用 */
	protected abstract void onUpdateProgress();

	/**
	 * Called with true when playback starts and with false on pause, completion or error.
	 */
	protected abstract void onPlayStateChanged(boolean isResume);

	/** 准备好、时长可取时 */
	protected abstract void onDurationReady();

	protected abstract MediaAdapter createMediaAdapter();
}

/*
 * Runs the course video screen on top of PlayerManager. It takes the current item from the shared
 * MediaManager list, restores that item's saved position, and plays it. Plain items play directly.
 * Encrypted items play through PlayerCore, using a secret and token split from a stored key or
 * from a key fetched by SewiseKeyRequest. Progress ticks from the base class update the time
 * labels, the loading spinner, periodic listener events and elapsed-time tracking. Positions are
 * written to the VideoProgress table and read back before each item starts.
 */
package com.belrefen.course;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.file.FileNameUtils;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.request.CourseUrls;
import com.belrefen.course.request.SewiseKeyRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.greendao.VideoProgress;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.media.PlayerCore;
import com.belrefen.media.adapter.MediaAdapter;
import com.belrefen.media.player.CompatMediaAdapter;
import com.belrefen.media.player.DefaultMediaAdapter;
import com.belrefen.media.player.PlayerManager;
import com.belrefen.pay.alipay.Base64Utils;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.model.LiveInfo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class CourseVideoView extends PlayerManager implements
		View.OnSystemUiVisibilityChangeListener, DownloadDelegate, TaskListener, UiEventListener {

	private Context context;
	private ToastHelper toastHelper;
	private DownloadManager downloadManager;
	private CourseDownloadCtrl downloadCtrl;
	private SewiseKeyRequest keyRequest;
	/**
	 * True while either bit of mask 6 is set in the last system UI visibility reported to
	 * onSystemUiVisibilityChange.
	 */
	public boolean fullscreen;
	private MediaEventListener listener;
	private MediaManager mediaManager;
	private MediaControlsPanel controller;
	/**
	 * Set by playNext when the next index holds an item; playPrevious uses it to choose between
	 * restarting that item and stepping the index back.
	 */
	private boolean hasCurrentChapter;
	private View playButton;
	/**
	 * When true, tapping the play button resumes through startPlay instead of reloading the
	 * current item.
	 */
	private boolean locked;
	/**
	 * Position read in updateTime; onUpdateProgress compares it with the fresh position to detect
	 * a stalled stream.
	 */
	private int lastPosition;
	/**
	 * True only for item types 0 and 2; gates the wall-clock tick tracking in onUpdateProgress.
	 */
	private boolean isCourseChapter;

	/**
	 * Armed each time an item starts; checkPreloadNext disarms it the first time playback is
	 * within 11 seconds of the end, so the check fires once per item.
	 */
	private boolean autoNextPending;
	/** 播放模式 */
	private int playMode;
	private MediaItem currentChapter;
	/** 每5分钟通知一次播放进度 */
	private int lastSavedPosition = 0;
	private boolean isSingleMode;
	private View maskView;
	private ImageView bannerView;
	private TextView currTimeView;
	private TextView totalTimeView;
	/** 模拟流畅度判定的计数器 */
	private int stallCount;
	/** 是否正在播放 */
	private boolean playing;
	private View loadingView;

	/**
	 * Created only in single-screen mode (addClose), with 200 ms opacity fades.
	 */
	private AlphaAnimation fadeInAnim;
	private AlphaAnimation fadeOutAnim;

	/**
	 * 构造函数
	 */
	public CourseVideoView(View layout, boolean addClose, boolean needEnvPlay) {
		// addClose selects between the single-screen layout (back button and controls panel) and
		// the embedded layout (cover banner and play button).
		isSingleMode = addClose;
		initViews(layout);
		context = layout.getContext();
		toastHelper = new ToastHelper(context);
		ctrlEnabled = true;
		downloadManager = DownloadManager.getInstance(context);
		downloadCtrl = new CourseDownloadCtrl(context, this);
		// Lets system UI changes switch the controls on and off through
		// onSystemUiVisibilityChange.
		mediaView.setOnSystemUiVisibilityChangeListener(this);

		loadingView = layout.findViewById(R.id.gp_loading);
		mediaManager = MediaManager.getInstance();

		if (addClose) {
			layout.findViewById(R.id.img_title_back).setOnClickListener(this);
			fadeInAnim = new AlphaAnimation(0, 1);
			fadeInAnim.setDuration(200);
			fadeOutAnim = new AlphaAnimation(1, 0);
			fadeOutAnim.setDuration(200);
			// With needEnvPlay the spinner shows at once and playback starts after a short delay;
			// otherwise only the near-end check is armed and playback waits for a user tap.
			if (needEnvPlay) {
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				playDelayed(layout);
			} else {
				autoNextPending = true;
			}

			controller = new MediaControlsPanel();
			controller.bindViews(layout);
			controller.setListener(this);
			// Read from the shared MediaManager index so the title matches the item that
			// playCurrent will later load.
			currentChapter = getCurrentChapter();
			updateTitle(currentChapter);
			
		} else {
			// Embedded mode leaves controller null, so updateTitle returns early; the
			// single-screen mode leaves bannerView null, so setCoverVisible is a no-op there.
			bannerView = (ImageView) layout.findViewById(com.belrefen.media.R.id.iv_banner);
			playButton = layout.findViewById(com.belrefen.media.R.id.iv_play);
			playButton.setOnClickListener(this);
			playPauseButton = (ImageView) layout.findViewById(com.belrefen.media.R.id.btn_play);
			playPauseButton.setOnClickListener(this);
			maskView = layout.findViewById(com.belrefen.media.R.id.gen_view_mask);
		}
		// Looked up in both modes, because playChapter, updateTime and onUpdateProgress write to
		// these labels unconditionally.
		currTimeView = (TextView) layout.findViewById(com.belrefen.media.R.id.tv_curr_time);
		totalTimeView = (TextView) layout.findViewById(com.belrefen.media.R.id.tv_total_time);
		playMode = 0;
	}

	/**
	 * Called with flag 1 from playChapter and flag 2 from checkPreloadNext, in both cases only for
	 * items whose type is neither 1 nor 3.
	 */
	private final void onChapterSwitched(MediaItem chapter, int flag) {
	}

	private void playChapter(MediaItem chapter, boolean switchNext, boolean notDelayed) {
		// notDelayed is true when the caller wants the spinner shown now; playDelayed passes false
		// because its caller already showed it.
		if (loadingView != null && notDelayed) {
			loadingView.setVisibility(View.VISIBLE);
		}
		setCoverVisible(false);
		String hint = formatTime(0);
		currTimeView.setText(hint);
		totalTimeView.setText(hint);
		// Re-arms the near-end check for the new item.
		autoNextPending = true;

		// Sets PlayerManager.startPosition before any play call, so the stream starts at the saved
		// offset.
		restoreProgress(currentChapter);

		int type = chapter.getType();

		if (currentChapter.getType() != 1 && currentChapter.getType() != 3) {
			onChapterSwitched(chapter, 1);
		}
		elapsedMillis = 0;
		updateTitle(currentChapter);
		isCourseChapter = false;
		if (type == 0 || type == 2) {
			isCourseChapter = true;
		}
		// Encrypted items need both a url and an encodedKey to play at once. The key is
		// Base64-decoded and split into secret and token. Without both, a key request is started,
		// and its result arrives in onTaskBack with mask 1.
		if (chapter.isEncrypted()) {
			String url = null;
			if (!StringUtils.isEmpty(chapter.encodedKey)) {
				url = chapter.encodedKey;
			}
			if (!StringUtils.isEmpty(chapter.url) && url != null) {
				byte[] decode = Base64Utils.decode(url);
				String[] sewiseKey = SewiseKeyRequest.splitSewiseKey(new String(decode));
				playEncrypted(chapter.url, sewiseKey[0], sewiseKey[1]);
				// switchNext is true from playCurrent, which starts playback immediately; playNext
				// passes false.
				if (switchNext) {
					startPlay();
				}
			} else {
				startDownloadOrSave(false, (short) 1);
			}
		} else {
			if (!StringUtils.isEmpty(chapter.url)) {
				PlayerManager.getInstance().play(chapter.url, (byte) 0);
				if (switchNext) {
					startPlay();
				}
			}
		}
	}

	/**
	 * 播放加密的流媒体
	 */
	private void playEncrypted(String url, String secret, String sewiseToken) {
		// Token and secret are stored on the shared PlayerCore first, so they are already in place
		// when play is invoked.
		PlayerCore.getInstance().token = sewiseToken;
		PlayerCore.getInstance().secret = secret;
		playUrl(url, true);
	}

	private final void playUrl(String uri, boolean isPlay) {
		// isPlay maps to play flag 1, and false maps to 0.
		PlayerCore.getInstance().play(uri, (byte) (isPlay ? 1 : 0));
	}

	/**
	 * Builds a LiveInfo for types 1 and 3, or a CourseDetail for types 0 and 2; any other type
	 * leaves both null. needSave chooses between queuing a download with a save request and
	 * fetching a playback key.
	 */
	private void startDownloadOrSave(boolean needSave, short taskId) {
		// Unlike getCurrentChapter, this reads the list with no bounds check, so the MediaManager
		// index must point at a valid entry.
		MediaItem media = mediaManager.items.get(mediaManager.getIndex());
		CourseDetail course = null;
		LiveInfo liveLesson = null;
		if (null == media) {
			return;
		}
		switch (media.getType()) {
		case 1:
		case 3:
			liveLesson = new LiveInfo();
			liveLesson.liveId = media.itemId;
			liveLesson.setSourceId(media.getCode());
			liveLesson.toggleStatus(media.getStatus());
			liveLesson.vid = media.sourceVid;
			liveLesson.seriesCode = Integer.parseInt(String.valueOf(media.seriesCode));
			liveLesson.title = media.title;
			break;
		case 0:
		case 2:
			course = new CourseDetail();
			course.setFeatured("" + media.itemId);
			course.setTitle(media.getCode());
			course.setCoverUrl(media.coverUrl);
			course.setLessonName(media.coverImg);
			course.setCourseId(media.getId());
			course.setLessonCount(media.courseId);
			course.setSubtitle(media.sourceVid);
			course.setPurchased(media.getStatus());
			course.setProgress(media.getEnType());
			course.setDescription(media.title);
			course.sortIndex = media.sortIndex;
			course.setProjectSubject("" + media.timeStart, media.timeEnd, 0);
			break;
		default:
			break;
		}
		// Live lessons pass download type 2 and courses pass 0. The save request then follows the
		// same course-or-live choice.
		if (needSave) {// 存
			UserDownloadDao userDownloadDao = GreenDaoUtils
					.getUserDownloadDao(context);
			GDownloadInfoDao downloadDao = GreenDaoUtils
					.getDownloadDao(context);
			downloadCtrl.downloadVideo(downloadManager, userDownloadDao,
					downloadDao, liveLesson, course, liveLesson != null ? 2
							: 0, null);
			if (course != null) {
				downloadCtrl.startSaveCourseReq(course.getLessonCount());
			} else {
				downloadCtrl.startSaveZbReq(liveLesson);
			}
		} else {// 播
			// A key is requested only when both FileNameUtils checks pass on the item status and
			// no encodedKey is stored yet. taskId is handed to the request together with this
			// object as the listener.
			if (FileNameUtils.isCachedFile(media.getStatus())
					&& FileNameUtils.isValidFile(media.getStatus())
					&& TextUtils.isEmpty(media.encodedKey)) {
				keyRequest = new SewiseKeyRequest(this, taskId, context, course,
						liveLesson);
				keyRequest.start();
			}
		}
	}

	/**
	 * 构造标题
	 * 
	 * @param chapter
	 */
	private void updateTitle(MediaItem chapter) {
		// Only the single-screen mode has a controls panel to show the title on.
		if (controller == null) {
			return;
		}
		String readyDoneText = context.getString(R.string.video_ready_done);
		String noTitleText = context.getString(R.string.no_video_title);
		if (null != chapter) {
			// An empty title falls back to the no-title string; otherwise the ready-done text is
			// removed from the title.
			String title = StringUtils.isEmpty(chapter.title) ? noTitleText : chapter.title
					.replace(readyDoneText, "");
			controller.setVideoName(title);
			controller.updateDownloadVisibility(chapter);
		}
	}

	/**
	 * Wall-clock time of the previous progress tick for course items, with 0 meaning no tick yet;
	 * elapsedMillis holds the gap between the last two ticks.
	 */
	private long lastTickMillis;
	private long elapsedMillis;

	private void checkPreloadNext(int position) {
		int duration = mediaAdapter.getDuration();
		// A duration of 0 or less means the media is not prepared yet, so no decision is made.
		if (duration <= 0) {
			return;
		}
		if (!autoNextPending) {
			return;
		}
		int interval = duration - position;

		// Example: duration 600000 and position 590000 give an interval of 10000, which is below
		// 11000. The check is then disarmed, and only non-live items reach onChapterSwitched with
		// flag 2.
		if (interval < 11000) {
			autoNextPending = false;
			currentChapter = getCurrentChapter();
			if (null != currentChapter) {
				if (currentChapter.getType() == 1
						|| currentChapter.getType() == 3) {
					return;
				}
				onChapterSwitched(currentChapter, 2);
			}
		}
	}

	private void restoreProgress(MediaItem chapter) {
		VideoProgress saved = null;
		// Items with a nonzero id are matched by id; others fall back to sourceVid; with neither,
		// nothing is read.
		if (chapter.getId() != 0) {
			saved = GreenDaoUtils.getVideoProgressDao(context).queryBuilder()
					.where(VideoProgressDao.Properties.Id.eq(chapter.getId())).unique();
		} else if (!StringUtils.isEmpty(chapter.sourceVid)) {
			saved = GreenDaoUtils.getVideoProgressDao(context).queryBuilder()
					.where(VideoProgressDao.Properties.SourceVid.eq(chapter.sourceVid)).unique();
		}
		// Starts at 0 and is always written, so an item with no saved row or a negative saved
		// value starts from the beginning.
		int position = 0;
		if (saved != null) {
			position = saved.getProgress();
			if (position < 0) {
				position = 0;
			}
		}
		PlayerManager.getInstance().startPosition = position;
	}

	private void playDelayed(View layout) {
		// Runs on the view's message queue after 768 ms, with direct false so playChapter does not
		// touch the spinner again.
		layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				playCurrent(false);
			}
		}, 768L);
	}

	private MediaItem getCurrentChapter() {
		List<MediaItem> items = MediaManager.getInstance().items;
		MediaItem mediaItem;
		int index = MediaManager.getInstance().getIndex();
		// Returns null for a missing list, an index at or past the end, or a null entry.
		if (items == null) {
			mediaItem = null;
		} else {
			if (items.size() <= index) {
				mediaItem = null;
			} else {
				MediaItem item = items.get(index);
				if (item == null) {
					mediaItem = null;
				} else {
					mediaItem = item;
				}
			}
		}
		return mediaItem;
	}

	private void applyPlayMode() {
		// Pushed to the adapter in onDurationReady, so a mode chosen through update is reapplied
		// to each newly prepared item.
		mediaAdapter.setPlayMode(playMode);
	}

	private void addToDownloadQueue() {
		// An existing download record for this vid and id means the item is already stored, so
		// only a toast is shown.
		GDownloadInfo download = GreenDaoUtils.queryDownloadByVid(context,
				currentChapter.vid, currentChapter.getId());
		if (download != null) {
			toastHelper.show(R.string.video_is_done);
		} else {
			if (!currentChapter.isDownloadable()) {
				toastHelper.show(context.getString(R.string.video_listen_dont_down));
			} else {
				toastHelper.show(context.getString(R.string.video_add_ready));
				// Only the id, series, course id and cover are copied into the minimal LiveInfo
				// and CourseDetail handed to the download controller.
				LiveInfo liveLesson = new LiveInfo();
				liveLesson.liveId = currentChapter.getId();
				liveLesson.seriesId = currentChapter.seriesId;
				CourseDetail course = new CourseDetail();
				course.setCourseId(currentChapter.getId());
				course.setLessonCount(currentChapter.courseId);
				course.setDuration(currentChapter.seriesId);
				course.setCoverUrl(currentChapter.coverUrl);
				downloadCtrl.startDownload(this, course, liveLesson);
			}
		}
	}

	/**
	 * 判断当前的视频是否下载完毕
	 */
	private boolean isDownloadComplete() {
		boolean isDownloadComplete = false;
		Map<String, DownloadInfo> downloadMap = downloadManager.getDownloadInfoMap();
		// The download map is keyed by vid first, with the numeric id as a string as the fallback
		// key.
		DownloadInfo downloadInfo = downloadMap.get(currentChapter.vid);
		if (downloadInfo == null) {
			downloadInfo = downloadMap.get(String.valueOf(currentChapter.getId()));
		}

		if (downloadInfo != null) {
			File file = new File(downloadInfo.getFileSavePath());
			// 小于下载大小就是没有下载完毕
			if (file.exists()) {
				FileInputStream fis = null;
				int size = 0;
				try {
					fis = new FileInputStream(file);
					// The byte count comes from available(); if opening or reading fails, size
					// stays 0.
					size = fis.available();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// Example: a file length of 5000 with 5000 bytes readable counts as complete; 4999
				// bytes does not.
				if (size >= downloadInfo.getFileLength()) {
					isDownloadComplete = true;
				}
			}
		}
		return isDownloadComplete;
	}

	@Override
	protected int getCtrlResId(int key) {
		// Maps the base class control keys 1 to 6 to view ids; any other key yields 0.
		int resId = 0;
		switch (key) {
		case 1:
			resId = com.belrefen.media.R.id.gp_playerctrl;
			break;
		case 2:
			resId = com.belrefen.media.R.id.gp_ctrlbar;
			break;
		case 3:
			resId = com.belrefen.media.R.id.sv_video;
			break;
		case 4:
			resId = com.belrefen.media.R.id.btn_play;
			break;
		case 5:
			resId = com.belrefen.media.R.id.sbar_video;
			break;
		case 6:
			resId = com.belrefen.media.R.id.gp_infobar;
			break;
		}
		return resId;
	}

	@Override
	protected void playNext() {
		// Setting playing lets the next playPrevious call act instead of returning early.
		playing = true;
		// Passing true stores position 0 for the item being left, so it restarts from the
		// beginning next time.
		saveProgress(true);
		MediaManager.getInstance().setIndex(MediaManager.getInstance().getIndex() + 1);
		currentChapter = getCurrentChapter();
		if (null == currentChapter) {
			// Past the end of the list nothing is played, and playPrevious will then step the
			// index back.
			hasCurrentChapter = false;
		} else {
			hasCurrentChapter = true;
			playChapter(currentChapter, false, true);
			if (hasCurrentChapter) {
				if (null != playButton) {
					playButton.setVisibility(View.GONE);
				}
			} else {
				if (null != playButton) {
					playButton.setVisibility(View.VISIBLE);
				}
			}
			if (controller != null) {
				currentChapter.setPlaying(true);
				controller.refreshMenu();
			}
		}
	}

	@Override
	protected final void onCtrlClick(View v) {
		int id = v.getId();
		// Tapping play hides the button and shows the spinner. If locked, playback resumes;
		// otherwise single-screen mode reloads after a delay and embedded mode loads at once.
		// Event 17 is sent either way.
		if (id == R.id.iv_play) {
			if (playButton != null) {
				playButton.setVisibility(View.GONE);
			}
			Analytics.onEvent(context, "tkPickChapter");
			
			if (locked) {
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				startPlay();
			} else {
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				if (isSingleMode) {
					playDelayed(v);
				} else {
					playCurrent(true);
				}
			}
			if (listener != null) {
				listener.onEvent(null, 17);
			}
		} else if (id == R.id.img_title_back) {
			// Stores the current position before the listener is told to close with event 13.
			saveProgress(false);
			if (listener != null) {
				listener.onEvent(v, 13);
			}
		}
	}

	public final void setListener(MediaEventListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始播放当前
	 */
	public final void playCurrent(boolean direct) {
		currentChapter = getCurrentChapter();
		if (null != currentChapter
				&& !StringUtils.isEmpty(currentChapter.url)) {
			// A url not starting with http is treated as a local file and plays only when
			// isDownloadComplete agrees; otherwise the listener gets event 907.
			if (!currentChapter.url.startsWith("http")) {
				boolean isDownloadComplete = isDownloadComplete();
				if (isDownloadComplete) {
					playChapter(currentChapter, true, direct);
				} else {
					if (listener != null) {
						listener.onEvent(null, 907);
					}
				}
			} else {
				playChapter(currentChapter, true, direct);
			}
		}
	}

	public final boolean isLocalChapter(MediaItem item) {
		// A null item counts as not local.
		boolean local = false;
		if (item != null) {
			if (!item.url.startsWith("http")) {
				local = true;
			} else {
				local = false;
			}
		}
		return local;
	}

	@Override
	protected final int getPlayIconRes(View v) {
		int icon = 0;
		// Only the btn_play view gets an icon. When playing, the stop icon is returned and event
		// 905 sent; when paused, the play icon and event 906. Any other view gets 0.
		if (null != mediaAdapter && v.getId() == R.id.btn_play) {
			if (mediaAdapter.isPlaying()) {
				icon = com.belrefen.media.R.drawable.media_ic_stop;
				if (listener != null) {
					listener.onEvent(v, 905);
				}
			} else {
				icon = com.belrefen.media.R.drawable.media_ic_play;
				if (listener != null) {
					listener.onEvent(v, 906);
				}
			}
		}
		return icon;
	}

	@Override
	protected void playPrevious() {
		// Acts only after playNext has set playing, and clears it so repeated calls return early.
		if (!playing) {
			return;
		}
		playing = false;
		// With an item loaded by playNext, event 16 is sent and playback restarts, but only for
		// unencrypted items or encrypted local ones.
		if (hasCurrentChapter) {
			if (listener != null) {
				listener.onEvent(null, 16);
			}
			hasCurrentChapter = false;
			if (currentChapter != null) {
				if (isLocalChapter(currentChapter) && currentChapter.isEncrypted()) {
					startPlay();
				} else if (!currentChapter.isEncrypted()) {
					startPlay();
				}
			}
		} else {
			MediaManager mediaManager = MediaManager.getInstance();
			int index = mediaManager.getIndex();
			// Steps the index back and clamps it at 0, so index 0 stays 0. The spinner is then
			// hidden, the cover shown, and event 14 sent.
			mediaManager.setIndex(index - 1);
			if (MediaManager.getInstance().getIndex() < 0) {
				MediaManager.getInstance().setIndex(0);
			}
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			setCoverVisible(true);
			if (listener != null) {
				listener.onEvent(null, 14);
			}
		}
	}

	@Override
	protected final void updateTime(int time) {
		// Ignores the time argument and reads the adapter position, which becomes the reference
		// for stall detection.
		lastPosition = mediaAdapter.getCurrentPosition();
		currTimeView.setText(formatTime(lastPosition));
	}

	public void saveProgress(boolean isComplete) {
		if (currentChapter == null) {
			return;
		}
		int position = 0;
		// A finished item stores 0; otherwise the adapter's current position is stored.
		if (!isComplete) {
			position = mediaAdapter.getCurrentPosition();
		}
		// Only items with a nonzero id are written, replacing any earlier row with the same id.
		if (currentChapter.getId() != 0) {
			VideoProgress progress = new VideoProgress(currentChapter.getId(),
					currentChapter.sourceVid, position);
			GreenDaoUtils.getVideoProgressDao(context).insertOrReplace(progress);
		}
	}

	/**
	 * 刷新播放进度
	 */
	@Override
	protected void onUpdateProgress() {
		int curr = mediaAdapter.getCurrentPosition();
		currTimeView.setText(formatTime(curr));
		// 检测是否需要预加载下一个
		checkPreloadNext(playPosition);

		// More than 3 unchanged ticks in a row (the fourth) show the spinner, and any movement
		// hides it again.
		if (lastPosition != curr) {
			stallCount = 0;
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
		} else {
			stallCount++;
			if (stallCount > 3) {
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}
		}

		// Example: with lastSavedPosition 0 and curr 310000, which is at least 300000 (five
		// minutes), event 15 fires and the next one needs 610000. Seeking backwards gives a
		// negative difference, so no event fires.
		if ((curr - lastSavedPosition) >= 1000 * 60 * 5) {
			lastSavedPosition = curr;
			if (listener != null) {
				listener.onEvent(null, 15);
			}
		}
		if (isCourseChapter) {
			// The first tick only records the time; later ticks store the gap since the previous
			// tick.
			if (lastTickMillis != 0) {
				long now = System.currentTimeMillis();
				elapsedMillis = now - lastTickMillis;
				lastTickMillis = now;
			} else {
				lastTickMillis = System.currentTimeMillis();
			}
		}
		setCoverVisible(false);
	}

	/**
	 * 播放/暂停状态指示
	 */
	@Override
	protected final void onPlayStateChanged(boolean isResume) {
		// Resume sends event 11 and pause sends 12. The menu and speed group close only when a
		// listener is set.
		if (null != listener) {
			if (isResume) {
				listener.onEvent(null, 11);
			} else {
				listener.onEvent(null, 12);
			}

			if (null != controller) {
				controller.showMenu(false);
				controller.hideSpeedGroup();
			}
		}
	}

	@Override
	protected void onDurationReady() {
		// Once the duration is known, the total label is set, the spinner and play button are
		// hidden, and the stored play mode is applied.
		totalTimeView.setText(formatTime(mediaAdapter.getDuration()));
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (playButton != null) {
			playButton.setVisibility(View.GONE);
		}
		applyPlayMode();
	}

	/**
	 * 显示/隐藏封面
	 */
	public final void setCoverVisible(boolean visible) {
		if (bannerView == null) {
			return;
		}
		// Hiding the cover also hides the mask and reveals the media surface; showing it brings
		// back the play button.
		if (visible) {
			bannerView.setVisibility(View.VISIBLE);
			if (null != playButton) {
				playButton.setVisibility(View.VISIBLE);
			}
		} else {
			bannerView.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			if (null != playButton) {
				playButton.setVisibility(View.GONE);
			}
			mediaView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void download() {
		// Callback from DownloadDelegate; it takes the save path of startDownloadOrSave with task
		// id 2.
		startDownloadOrSave(true, (short) 2);
	}

	public final void deleteDownload() {
		// The item is marked deleted and its url is cleared before the record lookup, so
		// playCurrent skips it afterwards even if no record is found.
		currentChapter.setDeleted(true);
		currentChapter.url = "";
		GDownloadInfo download = GreenDaoUtils.queryDownloadByVid(context,
				currentChapter.vid, currentChapter.getId());
		if (null == download) {
			return;
		}
		// The layout's context must be an Activity, because the screen is finished after deletion.
		downloadCtrl.deleteClassHour(download.getId(), downloadManager, context,
				currentChapter.vid);
		update((short) 7);
		((Activity) context).finish();
	}

	@Override
	protected MediaAdapter createMediaAdapter() {
		// SDK level 16 and above uses CompatMediaAdapter; older levels use DefaultMediaAdapter.
		return android.os.Build.VERSION.SDK_INT >= 16 ? CompatMediaAdapter
				.getInstance() : DefaultMediaAdapter.getInstance();
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// Controls are shown only when neither bit of mask 6 is set.
		fullscreen = (6 & visibility) != 0;
		updateControls(!fullscreen);
	}

	@Override
	public void onTaskBack(short mask) {
		switch (mask) {
		case 1:
			// Mask 1 is the key request started by playChapter. The source id comes from the
			// course title, replaced by the live lesson's source id when a live lesson exists.
			if (keyRequest != null && keyRequest.isAvailable()) {
				String key = keyRequest.sewiseKey;
				if (key != null) {
					String courseSourceId = null;
					if (keyRequest.course != null) {
						courseSourceId = keyRequest.course.getTitle();
					}
					String sourceId = courseSourceId;
					if (keyRequest.liveLesson != null) {
						sourceId = keyRequest.liveLesson.getSourceId();
					}
					// The encoded key is kept on the item, so a later playChapter can play it
					// without another request.
					currentChapter.encodedKey = keyRequest.encodeKey(key);
					String[] sewiseKey = SewiseKeyRequest.splitSewiseKey(key);
					playEncrypted(CourseUrls.buildUrl(sourceId), sewiseKey[0],
							sewiseKey[1]);
					startPlay();
				}
			} else {
				// A failed or unavailable request shows a toast and sends event 14.
				toastHelper.show(R.string.video_play_fail);
				if (listener != null) {
					listener.onEvent(null, 14);
				}
			}
			break;
		}
	}

	@Override
	public void update(final short mask, Object... args) {
		switch (mask) {
		// 900 and 901 set and clear the suspended flag. 902, 903 and 904 select play modes 0, 3
		// and 2.
		case 900:
			suspended = true;
			break;
		case 901:
			suspended = false;
			break;
		case 903:
			playMode = 3;
			mediaAdapter.setPlayMode(playMode);
			break;
		case 904:
			playMode = 2;
			mediaAdapter.setPlayMode(playMode);
			break;
		case 902:
			playMode = 0;
			mediaAdapter.setPlayMode(playMode);
			break;
		case 899:
			// Restart: the current position is saved first, and restoreProgress inside playCurrent
			// then reloads it, so playback resumes where it stopped.
			suspended = false;
			saveProgress(false);
			reset();
			playCurrent(true);
			break;
		case 7:
			addToDownloadQueue();
			break;
		}
	}

}

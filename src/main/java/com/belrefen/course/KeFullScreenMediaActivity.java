/*
 * Full-screen video activity. launch passes a short mode under "key"; onCreate sets up a
 * full-screen window that keeps the screen on, builds a CourseVideoView for mode 0 or 1, and posts
 * itself to the video area as a Runnable. run performs deferred work marked by two flags:
 * resumePending restarts playback and hideUiPending hides the system UI. Player events arrive
 * through onEvent and close the activity, schedule UI hiding, delete the download or save study
 * time. The finishing flag lets onPause and onBackPressed skip pausing once an event has asked to
 * close.
 */
package com.belrefen.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.media.player.PlayerManager;
import com.belrefen.util.ui.listener.MediaEventListener;

/**
 * 播放时全屏显示
 *
 */
public final class KeFullScreenMediaActivity extends Activity implements MediaEventListener, Runnable {

    private CourseVideoView player;
    private View videoArea;
    /**
     * Only 0 and 1 create a player; any other value leaves player null.
     */
    private short mode;
    /**
     * This is the start of the span not yet saved. It is reset after each save and on each resume.
     */
    private long lastActiveTime;

    /**
     * It stays false until the first onResume, so in the default mode the resume that follows
     * onCreate does not trigger startPlay.
     */
    private boolean firstResumeDone;


    /**
     * 启动该界面
     *
     * @param mode  播放模式
     * @param activity launcher
     */
    public final static void launch(short mode, Activity activity) {
        Intent intent = new Intent(activity, KeFullScreenMediaActivity.class);
        intent.putExtra("key", mode);
        activity.startActivity(intent);
    }

    private final void setupWindow() {
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView, which is why onCreate calls
        // setupWindow first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
    }

    /**
     * An event that closes the activity sets this flag, and onPause clears it after skipping pause
     * once.
     */
    private boolean finishing;

    @Override
    public void onEvent(View parent, int type) {
        switch (type) {
            case 1:
                finishing = true;
                finish();
                break;
            case 12:
                hideUiPending = true;
                // run hides the system UI 255 ms later.
                videoArea.postDelayed(this, 255);
                break;
            case 13:
            case 14:
                finishing = true;
                finish();
                break;
            case 907:
                getString(R.string.ke_video_redown);
                if (null != player) {
                    player.deleteDownload();
                }
                break;
            case 905:
                // Spans of two seconds or less are not saved. For example, at 5000 ms since
                // lastActiveTime a record starting at lastActiveTime is saved and the timer
                // restarts, but at 1500 ms nothing changes.
                if (System.currentTimeMillis() - lastActiveTime > 2
                        * DateUtils.SECOND_IN_MILLIS) {
                    StudyRecord.save(this,
                            AccountManager.getInstance().getUserId(),
                            5, lastActiveTime);
                    lastActiveTime = System.currentTimeMillis();
                }
                break;
            case 906:
                // Event 906 moves the span start without saving anything.
                lastActiveTime = System.currentTimeMillis();
                break;
        }
    }


    private int sdkVersion;

    private boolean hideUiPending;

    /**
     * 切换系统UI是否可见
     *
     * @param visible showing
     */
    public final void setSystemUiVisible(boolean visible) {

        // This is a no-op on Jelly Bean and older.
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
            int flags = visible ? 0x600 : 0x607;
            videoArea.setSystemUiVisibility(flags);
        }
    }

    @Override
    public final void onBackPressed() {
        if (!finishing) {
            player.pause();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();
        setContentView(R.layout.ke_media_full_screen);

        // The mode defaults to 0 when no extra was passed.
        mode = getIntent().getShortExtra("key", (short) 0);
        videoArea = findViewById(R.id.gp_videoarea);

        switch (mode) {
            case 0:
                player = new CourseVideoView(videoArea, true, true);
                player.setListener(this);
                break;
            case 1:
                player = new CourseVideoView(videoArea, true, false);
                player.setListener(this);
                break;
        }

        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
            videoArea.setSystemUiVisibility(0x600);
        }
        // The first hide is scheduled 255 ms after creation, when the view has been attached.
        hideUiPending = true;
        videoArea.postDelayed(this, 255);

        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Only mode 0 releases the player here.
        if (mode == 0) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Playback pauses unless a close was requested; clearing the flag makes the next onPause
        // pause normally.
        if (!finishing) {
            player.pause();
        } else {
            finishing = false;
        }
        if (System.currentTimeMillis() - lastActiveTime > 2 * DateUtils.SECOND_IN_MILLIS) {
            StudyRecord.save(this, AccountManager.getInstance().getUserId(),
                    5, lastActiveTime);
            lastActiveTime = System.currentTimeMillis();
        }


    }

    private boolean resumePending;

    @Override
    protected void onResume() {
        super.onResume();

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // With the screen off, nothing is rescheduled.
        if (pm.isScreenOn()) {
            switch (mode) {
                case 1:
                    if (null != player) {
                        // Mode 1 needs a ready PlayerManager and otherwise closes right away.
                        if (PlayerManager.getInstance().isReady()) {
                            player.setListener(this);
                            resumePending = true;
                            videoArea.postDelayed(this, 31);
                        } else {
                            finish();
                        }
                    }
                    break;
                default:
                    if (null != videoArea) {
                        if (firstResumeDone) {
                            resumePending = true;
                            videoArea.postDelayed(this, 31);
                        }
                    }
                    firstResumeDone = true;
            }

        }

        // Resetting here means the time spent between pause and resume is never counted.
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // One run can handle both flags; runs posted when neither flag is set do nothing.
        if (resumePending) {
            resumePending = false;
            player.startPlay();
        }

        if (hideUiPending) {
            hideUiPending = false;
            setSystemUiVisible(false);
        }
    }
}

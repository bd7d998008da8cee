/*
 * Hosts the downloaded-course screens and starts offline playback. createFragment maps a short
 * type to a list fragment, and type 8 also records this instance in the static currentActivity so
 * that opening the list again closes the older copy. When the UI reports event 21 or 252 with a
 * list and a tapped item, openDownloadedVideo finds the item's GDownloadInfo record and recomputes
 * its enType when it is 0. It then builds a playlist of the playable entries that share the item's
 * parentTitle, puts the playlist and the start index into MediaManager, and opens
 * KeFullScreenMediaActivity in mode 0.
 */
package com.belrefen.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.db.fragment.MyDownYetDetailsFragment;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.file.FileNameUtils;
import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载
 *
 */
public class CourseDownloadActivity extends AbsFragmentActivity implements UiEventListener {

    /**
     * This holds the instance showing the type-8 list. createFragment sets it and finishCurrent
     * finishes that activity and clears it to null.
     */
    public static Activity currentActivity = null;

    /**
     * 关闭当前的下载页面
     */
    public final static void finishCurrent() {
        if (null != currentActivity) {
            currentActivity.finish();
            currentActivity = null;
        }
    }

    /**
     * @param activity 必须是Activity的类或子类
     * @param type  子页面类型
     */
    public final static void launch(Activity activity, short type) {
        Intent intent = new Intent();
        // The type is stored as a short, so any reader must use getShortExtra for the value to
        // match.
        intent.putExtra("KEY", type);
        intent.setClass(activity, CourseDownloadActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment createFragment(short type) {

        BaseFragment fragment = null;
        switch (type) {
            //已下载列表
            case 8:
                // Any earlier type-8 instance is finished before this one replaces it, so at most
                // one is tracked.
                finishCurrent();
                currentActivity = this;
                fragment = new MyDownFragmentNew();
                break;
            //课程缓存列表
            case 9:
                fragment = new MyDownYetDetailsFragment();
                break;
        }
        // Any type other than 8 or 9 returns null.
        return fragment;
    }


    /**
     * 已下载列表，点击播放按钮
     *
     * @param list item 当前条目
     */
    public void openDownloadedVideo(List<DownloadItem> list, DownloadItem item) {
        // 过期课程不能观看 (the past courses PastCourseRequest stored)
        if (AccountManager.getInstance().projectSubjectMap.containsKey(item.courseId)) {
            // A course whose id is a key in projectSubjectMap is refused with a toast, and nothing
            // is played.
            new ToastHelper(this).show(getString(R.string.ke_ask_serv));
            return;
        }
        // The first lookup matches the record's vid against item.fileName; unique() gives one
        // record or null.
        GDownloadInfo downloadInfo = GreenDaoUtils.getDownloadDao(this).queryBuilder()
                .where(GDownloadInfoDao.Properties.Vid.eq(item.fileName)).unique();
        // 兼容处理小节ID为0的情况
        if (downloadInfo == null && item.id != 0) {
            // The lookup by primary id runs only when the vid lookup failed and the id is nonzero.
            downloadInfo = GreenDaoUtils.getDownloadDao(this).queryBuilder()
                    .where(GDownloadInfoDao.Properties.Id.eq(item.id)).unique();
        }
        if (downloadInfo != null) {
            // An enType of 0 is recomputed as follows: a sourceId with a key gives 1, a sourceId
            // without a key gives 0, and an empty sourceId keeps -1 when a save path exists but
            // aborts with a failure toast when the path is empty.
            if (downloadInfo.getEnType() == 0) {
                int type = -1;
                if (!StringUtils.isEmpty(downloadInfo.getSourceId())
                        && !StringUtils.isEmpty(downloadInfo.getKey())) {
                    type = 1;
                } else if (!StringUtils.isEmpty(downloadInfo.getSourceId())
                        && StringUtils.isEmpty(downloadInfo.getKey())) {
                    type = 0;
                } else {
                    if (StringUtils.isEmpty(downloadInfo
                            .getFileSavePath())) {
                        ToastHelper th = new ToastHelper(this);
                        th.show(getString(R.string.video_play_fail));
                        return;
                    }
                }

                downloadInfo.setEnType(type);

            }
            // Only entries with the tapped item's parentTitle and getShowType() equal to 3 are
            // considered.
            List<MediaItem> playlist = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                DownloadItem downloadItem = list.get(i);
                String title = downloadItem.parentTitle;
                if (item.parentTitle.equals(title)) {
                    //可显示状态
                    if (downloadItem.getShowType() != 3) {
                        continue;
                    }

                    MediaItem mediaItem = new MediaItem();
                    if (downloadItem.fileName.equals(item.fileName)) {
                        mediaItem.setSelected(true);
                        // index is a playlist position, not a list position. For example, with
                        // list A(showType 3), B(showType 1), C(tapped, showType 3) and records for
                        // A and C, index becomes 1 because B is skipped.
                        index = playlist.size();
                    }
                    mediaItem.setId((int) downloadItem.id);
                    mediaItem.title = getString(R.string.video_ready_done) + downloadItem.getmTitle();
                    mediaItem.groupTitle = downloadItem.parentTitle;

                    // Every entry here shares one parentTitle, so only the first added item gets
                    // groupStart true.
                    if (playlist.size() > 0) {
                        MediaItem previous = playlist.get(playlist.size() - 1);
                        mediaItem.groupStart = !mediaItem.groupTitle.equals(previous.groupTitle);
                    } else {
                        mediaItem.groupStart = true;
                    }

                    GDownloadInfo record = GreenDaoUtils.queryDownloadByVid(this, downloadItem.fileName, downloadItem.id);
                    // Entries without a download record are left out of the playlist.
                    if (record != null) {
                        mediaItem.setOnline(false);
                        mediaItem.setEnType(record.getEnType());
                        mediaItem.setType(downloadItem.type);
                        mediaItem.encodedKey = record.getKey();
                        mediaItem.setCode(record.getSourceId());

                        mediaItem.recoderId = (int) downloadItem.recoderId;
                        mediaItem.projectId = (int) downloadItem.getProjectId();
                        mediaItem.courseId = (int) downloadItem.courseId;
                        mediaItem.seriesId = (int) downloadItem.seriesId;
                        mediaItem.mediaName = FileNameUtils.getName(record.getVid());
                        mediaItem.vid = downloadItem.fileName;
                        mediaItem.sectionId = downloadItem.sectionId;
                        mediaItem.url = record.getFileSavePath();
                        mediaItem.subjectId = (int) downloadItem.getSubjectId();
                        mediaItem.keType = downloadItem.getKeType();

                        playlist.add(mediaItem);
                    }

                }
            }

            // The playlist and start index must be in MediaManager before the launch, because
            // MediaControlsPanel builds its menu from them.
            MediaManager.getInstance().items = playlist;
            MediaManager.getInstance().setIndex(index);
            // Mode 0 makes the player activity release its player when it is destroyed.
            KeFullScreenMediaActivity.launch((short) 0, this);
        }

    }

    @Override
    public void update(short event, Object... obj) {
        switch (event) {
            //已下载
            case 21:
            case 252:
                // obj needs at least two elements; if either is null the event is ignored. The
                // casts assume a DownloadItem list and a DownloadItem.
                if (obj[0] == null || obj[1] == null) {
                    return;
                }
                openDownloadedVideo((List<DownloadItem>) obj[0], (DownloadItem) obj[1]);
                break;
        }
    }


}

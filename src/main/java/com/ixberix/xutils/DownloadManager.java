/*
 * Keeps one DownloadInfo per file name, in insertion order, and runs their HttpHandler requests on
 * a pool of three daemon threads. The constructor rebuilds the map from the saved download records
 * and sizes progress from the file already on disk. addDownload, stopDownload, resume and remove
 * each cancel the task's current handler, if any, before acting. start sets a new handler with a
 * CallBackWrapper and queues it. The wrapper updates state and progress, writes state changes back
 * to the record whose vid matches the file name, and forwards each event to the caller's callback,
 * ignoring callbacks from handlers that were replaced.
 */
package com.ixberix.xutils;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 视频下载管理：任务按文件名保存，同时最多下载3个，状态写回下载记录表
 */
public class DownloadManager {

    /**
     * With a fixed pool, a fourth task waits in the queue, keeping the WAITING state that start
     * sets, until one of the three threads is free.
     */
    private static final int MAX_THREADS = 3;

    private static DownloadManager instance;

    private final Context context;
    private final Map<String, DownloadInfo> downloadInfoMap = new LinkedHashMap<String, DownloadInfo>();
    /**
     * Daemon threads do not keep the process alive; all of them share the name "download".
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        }
    });

    private DownloadManager(Context context) {
        // The application context is kept because the singleton outlives any activity that calls
        // getInstance.
        this.context = context.getApplicationContext();
        // 上次未完成的任务按暂停处理
        for (GDownloadInfo record : GreenDaoUtils.getDownloadDao(this.context).loadAll()) {
            // Records without a vid or a save path are skipped, because the map is keyed by vid
            // and progress is read from that path.
            if (TextUtils.isEmpty(record.getVid()) || TextUtils.isEmpty(record.getFileSavePath())) {
                continue;
            }
            DownloadInfo info = new DownloadInfo();
            info.downloadUrl = record.getDownloadUrl();
            info.fileName = record.getVid();
            info.fileSavePath = record.getFileSavePath();
            // A missing file has length 0, so such a task starts with no progress.
            info.progress = new File(info.fileSavePath).length();
            if (record.getState() == HttpHandler.State.SUCCESS.value()) {
                info.state = HttpHandler.State.SUCCESS;
                // For a finished record, the file's size is both progress and total, so the two
                // are equal.
                info.fileLength = info.progress;
            } else {
                info.state = HttpHandler.State.CANCELLED;
            }
            // A later record with the same vid replaces the earlier one.
            downloadInfoMap.put(info.fileName, info);
        }
    }

    /**
     * Only the first call's context is used; the context passed on later calls is ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * 文件名到下载任务
     */
    public Map<String, DownloadInfo> getDownloadInfoMap() {
        return downloadInfoMap;
    }

    public int getTaskCount() {
        return downloadInfoMap.size();
    }

    public DownloadInfo getTask(int index) {
        // Copies the values on every call, so index follows insertion order: restored records
        // first, then new names in the order they were added. An index out of range throws
        // IndexOutOfBoundsException.
        return new ArrayList<DownloadInfo>(downloadInfoMap.values()).get(index);
    }

    /**
     * 添加下载；同名任务已存在时接着下载
     */
    public void addDownload(String url, String fileName, String target, boolean autoResume,
                            boolean autoRename, RequestCallBack<File> callback, String imgUrl) throws DbException {
        DownloadInfo info = downloadInfoMap.get(fileName);
        if (info == null) {
            info = new DownloadInfo();
            info.fileName = fileName;
            downloadInfoMap.put(fileName, info);
        } else if (info.handler != null) {
            info.handler.cancel();
        }
        // The url and target are overwritten, so the task may continue from a new address into a
        // new file.
        info.downloadUrl = url;
        info.fileSavePath = target;
        start(info, autoResume, callback);
    }

    public void stopDownload(DownloadInfo info) throws DbException {
        if (info.handler != null) {
            info.handler.cancel();
        }
        // A finished download keeps SUCCESS; only other states are marked cancelled and saved.
        if (info.state != HttpHandler.State.SUCCESS) {
            info.state = HttpHandler.State.CANCELLED;
            saveState(info);
        }
    }

    public void resume(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        // A task without a url cannot be restarted, so this throws instead.
        if (TextUtils.isEmpty(info.downloadUrl)) {
            throw new DbException("no download url: " + info.fileName);
        }
        if (info.handler != null) {
            info.handler.cancel();
        }
        // resume always passes autoResume true, so the download continues from the bytes already
        // in the file.
        start(info, true, callback);
    }

    public void remove(DownloadInfo info) throws DbException {
        if (info.handler != null) {
            info.handler.cancel();
        }
        // Only the map entry is removed; the saved record and the downloaded file stay as they
        // are.
        downloadInfoMap.remove(info.fileName);
    }

    private void start(DownloadInfo info, boolean autoResume, RequestCallBack<File> callback) {
        info.state = HttpHandler.State.WAITING;
        info.handler = new HttpHandler<File>(info.downloadUrl, info.fileSavePath, autoResume,
                new CallBackWrapper(info, callback));
        // info.handler is set before the handler is queued, so isCurrent already matches when the
        // first callback arrives.
        executor.execute(info.handler);
    }

    /**
     * 下载状态写回下载记录
     */
    private void saveState(DownloadInfo info) {
        GDownloadInfoDao dao = GreenDaoUtils.getDownloadDao(context);
        // The record is found by a vid equal to the file name; a task with no record, such as one
        // only added here, is not saved.
        GDownloadInfo record = dao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq(info.fileName)).unique();
        // Writes only when the stored state differs, which avoids repeated updates for the same
        // state.
        if (record != null && record.getState() != info.state.value()) {
            record.setState(info.state.value());
            dao.update(record);
        }
    }

    /**
     * 更新任务的进度和状态，再转给调用者的回调
     */
    public class CallBackWrapper extends RequestCallBack<File> {

        private final DownloadInfo info;
        /**
         * Not final, so setCallBack can swap it while the download runs; a null callback just
         * stops forwarding.
         */
        private RequestCallBack<File> callBack;

        CallBackWrapper(DownloadInfo info, RequestCallBack<File> callBack) {
            this.info = info;
            this.callBack = callBack;
        }

        /** 换成另一个调用者的回调 */
        public void setCallBack(RequestCallBack<File> callBack) {
            this.callBack = callBack;
        }

        /** 标记交给调用者的回调 */
        @Override
        public void setUserTag(Object userTag) {
            if (callBack != null) {
                callBack.setUserTag(userTag);
            }
        }

        /** 已被新的下载替换的回调不再更新任务 */
        private boolean isCurrent() {
            // After addDownload or resume replaces info.handler, the old wrapper no longer
            // matches, so a late onCancelled from the old request cannot overwrite the new task's
            // state.
            return info.handler != null && info.handler.getRequestCallBack() == this;
        }

        @Override
        public void onStart() {
            if (!isCurrent()) {
                return;
            }
            info.state = HttpHandler.State.STARTED;
            saveState(info);
            if (callBack != null) {
                callBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (!isCurrent()) {
                return;
            }
            // A stop that has already set CANCELLED is not turned back into LOADING by a progress
            // update still in flight.
            if (info.state != HttpHandler.State.CANCELLED) {
                info.state = HttpHandler.State.LOADING;
            }
            // Progress is kept in memory only, not saved; for example, 2048 of 10240 bytes gives
            // fileLength 10240 and progress 2048.
            info.fileLength = total;
            info.progress = current;
            if (callBack != null) {
                callBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onCancelled() {
            if (!isCurrent()) {
                return;
            }
            info.state = HttpHandler.State.CANCELLED;
            saveState(info);
            if (callBack != null) {
                callBack.onCancelled();
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (!isCurrent()) {
                return;
            }
            info.state = HttpHandler.State.SUCCESS;
            saveState(info);
            if (callBack != null) {
                callBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (!isCurrent()) {
                return;
            }
            info.state = HttpHandler.State.FAILURE;
            saveState(info);
            if (callBack != null) {
                callBack.onFailure(error, msg);
            }
        }
    }
}

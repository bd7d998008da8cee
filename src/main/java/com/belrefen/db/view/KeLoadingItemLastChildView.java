/*
 * Shows one leaf download entry in the course download tree, with its state icon, status text,
 * progress bar and downloaded/total size. onSetData looks up the item's DownloadInfo in the
 * DownloadManager map and calls initDownStatus. initDownStatus re-posts this Runnable every 100 ms
 * on ivStatus until the state is SUCCESS, and onClose cancels that poll. Tapping the status icon
 * stops an active download or resumes a cancelled or failed one through
 * MyDownFragmentNew.courseCtrl. The checkbox and the row report selection or playback to
 * mUIEventListener, depending on MyDownFragmentNew.isEdit. onInit must run before onSetData,
 * because it finds every child view.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.belrefen.course.R;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * <p>
 * 课程下载的小节用的View
 * </p>
 */

public class KeLoadingItemLastChildView extends AbsLinearLayout implements
        View.OnClickListener, Runnable {

    /**
     * ARGB fill for the oval drawn behind vwCircle, which is visible only for finished items.
     */
    private static final int CLR_CIRCLE = 0xFFFEA293;
    private CheckBox cb;
    private ProgressBar pBar;
    private TextView tvSize;
    private TextView tvStatus;
    private ImageView ivStatus;
    private DecimalFormat decimalFormat;
    private View statusGroup, vwCircle;
    /**
     * Stays null when the manager's map has no entry for the item's file name; then no polling
     * runs and taps on the status icon do nothing.
     */
    private DownloadInfo curDownInfo;
    private DownloadItem curItem;
    /**
     * Passed as it is to CourseDownloadCtrl.resume when a stopped or failed download is restarted.
     */
    private RequestCallBack<File> downloadCallBack;
    private DownloadManager downloadManager;
    private TextView tvTitle;

    public KeLoadingItemLastChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {
        // Drops the pending 100 ms refresh so a closed view stops re-reading download progress.
        ivStatus.removeCallbacks(this);
    }

    @Override
    protected void onInit() {
        tvTitle = (TextView) findViewById(R.id.ke_tv_title);
        cb = (CheckBox) findViewById(R.id.ke_cb_check);
        cb.setOnClickListener(this);
        findViewById(R.id.ke_ll_child_choose).setOnClickListener(this);
        pBar = (ProgressBar) findViewById(R.id.ke_progress_down);
        tvSize = (TextView) findViewById(R.id.ke_tv_downsize);
        tvStatus = (TextView) findViewById(R.id.ke_tv_download_status);
        ivStatus = (ImageView) findViewById(R.id.ke_iv_status);
        ivStatus.setOnClickListener(this);
        statusGroup = findViewById(R.id.ke_state_gp);
        vwCircle = findViewById(R.id.ke_circle);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(CLR_CIRCLE);
        vwCircle.setBackgroundDrawable(drawable);
        downloadManager = DownloadManager.getInstance(mContext);
        // Formats megabyte sizes with two decimals, e.g. 1572864 bytes gives "1.50".
        decimalFormat = new DecimalFormat("0.00");
    }

    @Override
    protected void onSetData(Object obj) {
        // A null or non-DownloadItem argument leaves the view exactly as it was.
        if (null != obj && obj instanceof DownloadItem) {
            curItem = (DownloadItem) obj;
            tvTitle.setText(curItem.getmTitle());
            Map<String, DownloadInfo> downloadInfoMap = downloadManager.getDownloadInfoMap();
            // With no map, curDownInfo keeps its previous value and no status refresh happens.
            if (null != downloadInfoMap) {
                // The key is the item's fileName passed through String.valueOf, so a null fileName
                // looks up the key "null".
                curDownInfo = downloadInfoMap.get(String
                        .valueOf(curItem.fileName));
                initDownStatus();
            }
            // In edit mode the checkbox replaces the status icon; INVISIBLE rather than GONE keeps
            // the icon's space so the row does not shift.
            if (MyDownFragmentNew.isEdit) {
                cb.setVisibility(View.VISIBLE);
                ivStatus.setVisibility(View.INVISIBLE);
            } else {
                cb.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
            }
            // Finished items hide the status and progress and show the coloured circle instead.
            if (curItem.isFinish) {
                statusGroup.setVisibility(View.GONE);
                pBar.setVisibility(View.GONE);
                vwCircle.setVisibility(View.VISIBLE);
            }else{
            	statusGroup.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.VISIBLE);
                vwCircle.setVisibility(View.GONE);
            }
            cb.setChecked(curItem.isSelecte);
        }
    }

    /**
     * Maps the current state to an icon and text, recomputes the progress and size, and schedules
     * the next refresh while the download is unfinished.
     */
    private void initDownStatus() {
        if (null == curDownInfo) {
            // Without download info, only the pending refresh is cancelled, and the widgets keep
            // whatever they showed before.
            ivStatus.removeCallbacks(this);
        } else {
            // Every state except SUCCESS leaves this true, so CANCELLED and FAILURE also keep
            // polling.
            boolean isDoing = true;
            switch (curDownInfo.getState()) {
                case STARTED:
                case WAITING:

                    // 等待下载
                    ivStatus.setImageResource(R.drawable.ke_ic_download_pause);
                    tvStatus.setText(R.string.video_download_waiting);

                    break;
                case LOADING:
                    // 下载中
                    ivStatus.setImageResource(R.drawable.ke_ic_download_pause);
                    tvStatus.setText(R.string.video_download_doing);

                    break;
                case CANCELLED:
                    // 取消下载

                    ivStatus.setImageResource(R.drawable.ke_start_downloa);
                    tvStatus.setText(R.string.video_download_stop);

                    break;
                case FAILURE:
                    // 下载失败
                    ivStatus.setImageResource(R.drawable.ke_start_downloa);
                    tvStatus.setText(R.string.video_download_fail);
                    break;
                case SUCCESS:
                    // 下载成功
                    isDoing = false;
                    ivStatus.setImageResource(R.drawable.ke_download_finish);
                    tvStatus.setText(R.string.video_download_success);
                    ivStatus.removeCallbacks(this);
                    // Event 4082 is sent only while the item is not yet marked finished; since
                    // SUCCESS stops the polling, it is sent once per bind.
                    if (!curItem.isFinish && null != mUIEventListener) {
                        mUIEventListener.update((short) 4082);
                    }
                    break;
            }
            long fileLength = curDownInfo.getFileLength();
            long progressLength = curDownInfo.getProgress();
            // Guards against dividing by an unknown zero length; the long math gives e.g. 300 of
            // 1200 bytes as 300*100/1200 = 25.
            if (fileLength > 0) {

                int progress = (int) (progressLength * 100L / fileLength);
                pBar.setProgress(progress);
            } else {
                pBar.setProgress(0);
            }
            // Converts bytes to megabytes as floats, so 2621440 of 5242880 bytes reads
            // "2.50M/5.00M".
            String totalSize = decimalFormat.format(fileLength / 1024f / 1024f);
            String currentSize = decimalFormat.format(progressLength / 1024f / 1024f);
            tvSize.setText(currentSize + "M/" + totalSize + "M");
            if (isDoing) {
                // Removing before posting keeps at most one refresh pending, however often this
                // runs.
                ivStatus.removeCallbacks(this);
                ivStatus.postDelayed(this, 100);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ke_iv_status) {
            // Active states stop the download, cancelled or failed ones resume through the shared
            // controller, and SUCCESS is ignored.
            if (null != curDownInfo) {
                HttpHandler.State downloadState = curDownInfo.getState();
                switch (downloadState) {
                    case STARTED:
                    case WAITING:
                    case LOADING:
                        try {
                            downloadManager.stopDownload(curDownInfo);
                            // Refreshes at once so the icon reflects the new state without waiting
                            // for the next tick.
                            initDownStatus();
                        } catch (com.lidroid.xutils.exception.DbException e) {
                        }
                        break;
                    case CANCELLED:
                    case FAILURE:
                        CourseDownloadCtrl downloadCtrl = MyDownFragmentNew.courseCtrl;
                        // When the fragment has no controller set, the tap does nothing.
                        if (null != downloadCtrl) {
                            downloadCtrl.resume(downloadCallBack, downloadManager,
                                    curDownInfo);
                            initDownStatus();
                        }

                        break;
                    case SUCCESS:

                        break;
                }
            }
            return;
        } else if (v.getId() == R.id.ke_cb_check) {
            // The CheckBox toggles itself before onClick runs, so isChecked already holds the new
            // value.
            boolean isCheck = cb.isChecked();
            if (curItem != null) {
                curItem.isSelecte = isCheck;
                if (null != mUIEventListener) {
                    // Event 255 with the item reports a selection change to the owner.
                    mUIEventListener.update((short) 255, curItem);
                }
            }
            return;
        } else if (v.getId() == R.id.ke_ll_child_choose) {
            // 播放
            if (MyDownFragmentNew.isEdit) {
                // In edit mode a row tap flips the checkbox and reports it with the same event
                // 255; otherwise only finished items send 252 with their child list and the item.
                if (curItem != null) {
                    cb.setChecked(!cb.isChecked());
                    curItem.isSelecte = cb.isChecked();
                    if (null != mUIEventListener) {
                        mUIEventListener.update((short) 255,
                                curItem);
                    }
                }
            } else {
                if (curItem != null && curItem.isFinish) {
                    mUIEventListener
                            .update((short) 252, curItem.getDownloadItemList(),
                                    curItem);
                }
            }
        }
    }

    @Override
    public void run() {
        // Runs on the UI thread through postDelayed, so each tick redraws and may schedule the
        // next one.
        initDownStatus();
    }

}

/*
 * Row for one lesson at the third level of the course catalog. onSetData builds a download key
 * from the lesson's title and subtitle and looks up the stored download record with it and the
 * course id. The record's vid then gives the live DownloadInfo kept by DownloadManager, and its
 * state chooses the status icon and text. Clicks on the status icon send event 251 with the lesson
 * and the stored record. Clicks on the play view send event 252 with the lesson. The row keeps no
 * download state of its own beyond these lookups.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.file.FileNameUtils;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

/**
 * This class is used to display the third level of course catalog view.
 */
public class CourseCatalogThreeChildView extends AbsLinearLayout implements
        View.OnClickListener {

    private TextView nameView;

    private ImageView statusIcon;

    private TextView downloadStatusView;

    private CourseDetail lesson;

    /**
     * Stored download record for this lesson, or null when none was found; it is sent as-is with
     * event 251.
     */
    private GDownloadInfo downloadInfo;

    private DownloadManager downloadManager;

    private View lineView;

    /**
     * Instantiates a new Course catalog three child view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CourseCatalogThreeChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // downloadInfo may be null here when the lesson has no stored record.
        if (id == R.id.ke_iv_status) {
            if (mUIEventListener != null) {
                mUIEventListener.update(
                        (short) 251, lesson,
                        downloadInfo);
            }

        } else if (id == R.id.ke_play_video) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 252, lesson);
            }
        }
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.ke_tv_name);
        statusIcon = (ImageView) findViewById(R.id.ke_iv_status);
        statusIcon.setOnClickListener(this);
        downloadStatusView = (TextView) findViewById(R.id.ke_tv_download_status);
        lineView = findViewById(R.id.ke_classhour_line);
        View circle = findViewById(R.id.ke_circle);
        // Builds the small marker as a filled oval in code rather than from a drawable resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(0xfffea293);
        circle.setBackgroundDrawable(drawable);
        findViewById(R.id.ke_play_video).setOnClickListener(this);

        // Cached in onInit so each bind can read the manager's map of live downloads.
        downloadManager = DownloadManager.getInstance(mContext);
    }

    @Override
    protected void onSetData(Object obj) {
        if (obj != null && obj instanceof CourseDetail) {
            this.lesson = (CourseDetail) obj;
            nameView.setText(lesson.getLessonName());

            // The same title and subtitle always give the same key, so a lesson finds its own
            // record on every bind.
            String downloadKey = FileNameUtils.buildFileName(lesson.getTitle(),
                    lesson.getSubtitleValue());
            downloadInfo = GreenDaoUtils.queryDownloadByVid(mContext,
                    downloadKey, lesson.getCourseIdValue());

            if (downloadInfo != null) {
                //根据info的状态设置对应的视图
                DownloadInfo newInfo = downloadManager.getDownloadInfoMap()
                        .get(downloadInfo.getVid());

                // The live state comes from the manager's map keyed by the record's vid. States
                // not listed below leave the icon and text as they were.
                switch (newInfo.getState()) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                        statusIcon
                                .setImageResource(R.drawable.ke_ic_download_pause);
                        downloadStatusView.setText(R.string.video_download_doing);
                        break;
                    case CANCELLED:
                    case FAILURE:
                        statusIcon
                                .setImageResource(R.drawable.ke_start_downloa);
                        downloadStatusView.setText(R.string.video_download_not);
                        break;
                    case SUCCESS:
                        statusIcon
                                .setImageResource(R.drawable.ke_download_finish);
                        downloadStatusView
                                .setText(R.string.video_download_success);
                        break;
                }

            } else {
                // With no record, the status text is cleared. An enabled lesson shows the lock
                // icon, and one that is not enabled shows the start-download icon.
                downloadStatusView.setText(null);
                if (lesson.enabled) {
                    statusIcon.setImageResource(R.drawable.ke_locked);
                } else {
                    statusIcon.setImageResource(R.drawable.ke_start_downloa);
                }
            }
        }
    }

    /**
     * Sets line status.
     *
     * @param status the status
     */
    public void setLineStatus(boolean status) {
        // True hides the separator line and false shows it; nothing happens before onInit has
        // found the line.
        if (lineView != null) {
            if (status) {
                lineView.setVisibility(GONE);
            } else {
                lineView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onClose() {
    }
}

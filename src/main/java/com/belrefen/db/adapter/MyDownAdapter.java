/*
 * Backs a ListView of course downloads in which each DownloadItem shows either as a course header
 * (TYPE_KE) that expands or collapses its children, or as a series, section or class-hour row.
 * Unfinished class-hour rows find their DownloadInfo in the DownloadManager, first by file name
 * and then by id. They paint progress through ViewHolder.refresh and point the download handler's
 * callback at the shared DownloadRequestCallBack, so later events repaint the same holder. The
 * download button pauses or resumes through onClick. isCurrent decides whether a refresh also
 * redraws the whole list, and showCbox swaps the download buttons for checkboxes.
 */
package com.belrefen.db.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.AppConfig;
import com.belrefen.course.R;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.view.DownLoadListView;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 自定义适配
 **/
public class MyDownAdapter extends BaseListAdapter<DownloadItem> implements View.OnClickListener {

    /**
     * These are the text and background colours of series rows, indexed by getSeriesIndex(). Each
     * array has four entries, so an index outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    public final int[] COURSE_TITLE_BG = {-330026, -5408, -852003, -2494983};
    public final int[] COURSE_TITLE_TEXT = {-4475793, -3366258, -6828737, -9852979};
    private Context mContext;
    /**
     * It is read only while binding, so after showCbox(...) the caller must redraw the list before
     * rows change.
     */
    private boolean showCbox = false;
    /**
     * When true, ViewHolder.refresh ends with notifyDataSetChanged. getView clears it around its
     * own refresh call.
     */
    private boolean isCurrent = true;
    private CourseDownloadCtrl courseCtrl;
    /**
     * This is the item that refresh last reported as finished. It lets UI_DOWN_FINISH go out once
     * per newly finished item instead of on each repaint.
     */
    private DownloadItem lastUpdateInfo;
    private UiEventListener listener;
    private DownloadManager downloadManager;
    /**
     * All rows share one callback instance. Rows are told apart by the user tag set on each
     * handler's callback, not by this object.
     */
    private DownloadRequestCallBack downloadCallBack;

    public MyDownAdapter(Context context, CourseDownloadCtrl courseCtrl, UiEventListener lis) {
        super();
        this.mContext = context;
        this.downloadManager = DownloadManager.getInstance(context);
        this.downloadCallBack = new DownloadRequestCallBack();
        this.courseCtrl = courseCtrl;
        this.listener = lis;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DownloadItem item = getItem(position);
        ViewHolder holder;
        final ViewHolder vh;
        // Views are inflated and looked up only for a new row. A recycled convertView brings back
        // the holder in its tag, together with the visibility, padding and downloadInfo of the row
        // it showed before, so the code below resets them for each type.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ke_item_mydownloading, parent, false);
            holder.chGpRoot = convertView.findViewById(R.id.gp_root_ch);
            holder.chTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.chTvCount = (TextView) convertView.findViewById(R.id.tv_downloadCount);
            holder.chCheckCb = (CheckBox) convertView.findViewById(R.id.cb_check);
            // The checkbox ignores taps. Its checked state comes only from item.isSelecte during
            // binding.
            holder.chCheckCb.setClickable(false);
            holder.downloadBtn = (Button) convertView.findViewById(R.id.btn_download);
            holder.expandStateIv = (ImageView) convertView.findViewById(R.id.iv_expandState);
            holder.tv_downsize = (TextView) convertView.findViewById(R.id.tv_downsize);
            holder.tv_downstate = (TextView) convertView.findViewById(R.id.tv_downstate);
            holder.progress_down = (ProgressBar) convertView.findViewById(R.id.progress_down);
            holder.keImg = (ImageView) convertView.findViewById(R.id.iv_courseImg);
            holder.keTvTitle = (TextView) convertView.findViewById(R.id.tv_title_ke);
            holder.keTvCount = (TextView) convertView.findViewById(R.id.tv_count_ke);
            holder.keExpandBtn = (Button) convertView.findViewById(R.id.btn_expand);
            holder.keGpRoot = convertView.findViewById(R.id.gp_root_ke);
            holder.stateGp = (RelativeLayout) convertView.findViewById(R.id.state_gp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // refresh needs a Context for string lookups, so every bind sets it.
        holder.ctx = mContext;
        if (item.isExpand()) {
            holder.expandStateIv.setImageResource(R.drawable.ke_ic_expand);
        } else {
            holder.expandStateIv.setImageResource(R.drawable.ke_ic_collapse);
        }
        vh = holder;
        if (item.getShowType() == DownloadItem.TYPE_KE) {
            vh.keGpRoot.setVisibility(View.VISIBLE);
            vh.chGpRoot.setVisibility(View.GONE);
            vh.keTvTitle.setText(item.getmTitle());
            String url = item.getImgUrl();
            // With an empty URL no load is started, and the ImageView keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(url) && vh.keImg != null) {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.gen_img_default_ke)
                        .into(vh.keImg);
            }
            if (vh.keTvCount != null) {
                String text;
                // isFinish picks the completed-count string over the downloading-count string.
                // Both are formatted with getChildCount().
                if (item.isFinish) {
                    text = String.format(mContext.getResources().getString(R.string.series_download_count), item.getChildCount());
                } else {
                    text = String.format(mContext.getResources().getString(R.string.course_downloading_count), item.getChildCount());
                }

                vh.keTvCount.setText(text);
            }
            if (item.isExpand()) {
                vh.keExpandBtn.setBackgroundResource(R.drawable.ke_ic_download_expand);
            } else {
                vh.keExpandBtn.setBackgroundResource(R.drawable.ke_ic_download_collapse);
            }
            // The click handler reads the item back from this tag. It is the same object as the
            // captured item, so the toggle and the expand flip act on one item.
            vh.keGpRoot.setTag(item);
            // Does nothing while listener is null. Otherwise it toggles the children, sends code
            // 17, then flips the expand flag and button icon of the tagged item and redraws.
            vh.keGpRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // 获得数据对象
                        item.turnOnOffChild();
                        DownloadItem item = (DownloadItem) v.getTag();
                        listener.update(DownLoadListView.UI_EXPAND);
                        if (item.isExpand()) {
                            item.setExpand(false);
                            vh.keExpandBtn.setBackgroundResource(R.drawable.ke_ic_download_collapse);
                        } else {
                            item.setExpand(true);
                            vh.keExpandBtn.setBackgroundResource(R.drawable.ke_ic_download_expand);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // At density 2 the row gets 10 px padding at top and bottom (5 × 2). Other densities
            // clear all padding. In both cases the left padding goes back to 0, which removes the
            // indent a recycled section row may carry.
            if (AppConfig.density == 2) {
                vh.chGpRoot.setPadding(0, (int) (5 * AppConfig.density), 0, (int) (5 * AppConfig.density));
            } else {
                vh.chGpRoot.setPadding(0, 0, 0, 0);
            }
            vh.keGpRoot.setVisibility(View.GONE);
            vh.chGpRoot.setVisibility(View.VISIBLE);
            String url = item.getImgUrl();
            if (!TextUtils.isEmpty(url) && vh.keImg != null) {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.gen_img_default_ke)
                        .into(vh.keImg);
            }
            // There is no default branch, so any other show type keeps the visibilities left by
            // the previous use of this holder.
            switch (item.getShowType()) {
                case DownloadItem.TYPE_SERIES:// 系列
                    vh.chGpRoot.setVisibility(View.VISIBLE);
                    vh.chTvTitle.setVisibility(View.VISIBLE);
                    vh.chTvCount.setVisibility(View.VISIBLE);
                    vh.chCheckCb.setVisibility(View.GONE);
                    vh.downloadBtn.setVisibility(View.GONE);
                    vh.progress_down.setVisibility(View.GONE);
                    vh.expandStateIv.setVisibility(View.GONE);
                    vh.stateGp.setVisibility(View.GONE);
                    vh.chTvTitle.setTextColor(COURSE_TITLE_TEXT[item.getSeriesIndex()]);
                    vh.chGpRoot.setBackgroundColor(COURSE_TITLE_BG[item.getSeriesIndex()]);

                    if (item.getChildCount() > 0) {
                        // MyDownFragment.from is a static field shared with the fragment. When it
                        // equals "all", the count keeps its space (INVISIBLE) but shows nothing.
                        if (MyDownFragment.from.equals("all")) {
                            vh.chTvCount.setVisibility(View.INVISIBLE);
                        } else {

                            vh.chTvCount.setVisibility(View.VISIBLE);
                            if (item.isFinish) {
                                vh.chTvCount.setText(String.format(mContext.getResources().getString(R.string.series_download_count), item.getChildCount()));
                            } else {
                                vh.chTvCount.setText(String.format(mContext.getResources().getString(R.string.course_downloading_count), item.getChildCount()));
                            }
                        }
                    }
                    break;
                case DownloadItem.TYPE_SECTION://层级
                    // Third-level sections are indented by 10 × density pixels, for example 20 px
                    // at density 2. Other levels keep the padding set above the switch.
                    if (item.hierarchy == 3) {
                        vh.chGpRoot.setPadding((int) (10 * AppConfig.density),
                                0, 0, 0);
                    }
                    vh.chGpRoot.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_bg));
                    vh.chTvCount.setVisibility(View.GONE);
                    vh.downloadBtn.setVisibility(View.GONE);
                    vh.chCheckCb.setVisibility(View.GONE);
                    vh.progress_down.setVisibility(View.GONE);
                    vh.expandStateIv.setVisibility(View.VISIBLE);
                    vh.stateGp.setVisibility(View.GONE);
                    vh.chTvTitle.setTextColor(mContext.getResources().getColor(R.color.gen_txt_tint_content));
                    break;
                case DownloadItem.TYPE_CLASSHOUR://课程
                    vh.chGpRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    if (null != vh.chTvCount) {
                        vh.chTvTitle.setTextColor(mContext.getResources().getColor(R.color.gen_txt_title));
                        vh.chTvCount.setVisibility(View.GONE);
                        vh.expandStateIv.setVisibility(View.GONE);
                        vh.chCheckCb.setVisibility(View.GONE);
                        vh.downloadBtn.setVisibility(View.VISIBLE);
                        vh.stateGp.setVisibility(View.VISIBLE);
                    }
            }
            if (vh.chTvTitle != null) vh.chTvTitle.setText(item.getmTitle());
            if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                // This runs before refresh because it sets the checkbox tag that refresh reads on
                // SUCCESS.
                setViewData(vh, item);
                DownloadInfo downloadInfo = null;
                Map<String, DownloadInfo> infoMap = downloadManager.getDownloadInfoMap();
                // The file name is tried first; if it misses, the id is looked up as a string, so
                // id 42 looks up "42". If both miss, downloadInfo is null: refresh then paints
                // nothing and clicks do nothing.
                if ((downloadInfo = infoMap.get(item.fileName)) == null) {
                    downloadInfo = infoMap.get(String.valueOf(item.id));
                }
                vh.tv_downsize.setVisibility(View.VISIBLE);
                vh.downloadBtn.setVisibility(View.VISIBLE);
                vh.chCheckCb.setChecked(item.isSelecte);
                if (item.isFinish) {
                    // A recycled holder drops the info of the row it showed before, so that row's
                    // progress events no longer repaint this one.
                    vh.downloadInfo = null;
                    vh.progress_down.setVisibility(View.GONE);
                    vh.stateGp.setVisibility(View.GONE);
                    vh.downloadBtn.setClickable(false);
                } else {
                    vh.downloadInfo = downloadInfo;
                    vh.stateGp.setVisibility(View.VISIBLE);
                    vh.progress_down.setVisibility(View.VISIBLE);
                    vh.downloadBtn.setClickable(true);
                    // A refresh within the binding must not redraw the list, or each bind would
                    // start another.
                    boolean current = isCurrent;
                    isCurrent = false;
                    vh.refresh();
                    isCurrent = current;
                    // In checkbox mode the button is hidden again, overriding the VISIBLE set
                    // above, and no click handler or callback tag is attached.
                    if (showCbox) {
                        vh.downloadBtn.setVisibility(View.GONE);
                    } else {
                        vh.downloadBtn.setVisibility(View.VISIBLE);
                        setDownloadBtnClick(vh, downloadInfo);
                    }
                }

            }
        }
        return convertView;
    }

    /**
     * Points the wrapped callback of a running handler at the shared downloadCallBack and tags it
     * with a weak reference to this holder, so progress events repaint this row without keeping a
     * recycled view alive.
     */
    private void setDownloadBtnClick(ViewHolder viewHolder, DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callback = handler.getRequestCallBack();
                // Only a CallBackWrapper gets redirected. Callbacks of other types keep their own
                // target and only receive the tag.
                if (callback != null && callback instanceof DownloadManager.CallBackWrapper) {
                    ((DownloadManager.CallBackWrapper) callback).setCallBack(downloadCallBack);
                }
                callback.setUserTag(new WeakReference<ViewHolder>(viewHolder));
            }
        }
        // The button carries the DownloadInfo, which may be null, so onClick can act on it. A null
        // tag makes taps do nothing.
        viewHolder.downloadBtn.setTag(downloadInfo);
        viewHolder.downloadBtn.setOnClickListener(this);
    }

    public boolean isShowCbox() {
        return showCbox;
    }

    public void showCbox(boolean mode) {
        this.showCbox = mode;
    }

    /**
     * Stores a placeholder title into the item when it has none, tags the checkbox with the item,
     * and applies the checkbox or button toggle that showCbox selects.
     */
    private void setViewData(ViewHolder vh, DownloadItem item) {

        if (item.getmTitle() == null) {
            item.setmTitle(mContext.getString(R.string.no_class_list));
        }

        vh.chCheckCb.setTag(item);

        if (showCbox) {
            vh.chCheckCb.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's layout space, whereas GONE in the normal mode would
            // remove it.
            vh.downloadBtn.setVisibility(View.INVISIBLE);
        } else {
            vh.chCheckCb.setVisibility(View.GONE);
            vh.downloadBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds one row's views and the DownloadInfo that row tracks. As an inner class it reaches the
     * adapter's isCurrent, lastUpdateInfo and listener, and handler callbacks refer to it only
     * through a weak reference.
     */
    public class ViewHolder {

        View keGpRoot;
        ImageView keImg;// 课程图标
        TextView keTvTitle;// 课程名
        TextView keTvCount;// 课程的章节数
        Button keExpandBtn;// 展开按钮
        View chGpRoot;
        TextView chTvTitle;// 标题头
        TextView chTvCount;// 标题头中显示的章节数
        CheckBox chCheckCb;
        Button downloadBtn;// 下载按钮
        public TextView tv_downsize;// 已下载大小/文件总大小
        public TextView tv_downstate;// 下载状态文字
        public ProgressBar progress_down;// 下载进度条
        ImageView expandStateIv;// 展开状态
        TextView courseCount;
        /**
         * Sizes are shown with exactly two decimals.
         */
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        View stateGp;
        /**
         * When null, the row tracks no download and refresh does nothing.
         */
        public DownloadInfo downloadInfo;
        Context ctx;


        /**
         * Runs when a row is bound and on each event that DownloadRequestCallBack receives. It
         * repaints progress, sizes and state text from downloadInfo, and every string is looked up
         * through ctx.
         */
        public void refresh() {
            if (downloadInfo != null) {
                int progress = 0;
                long fileLength = downloadInfo.getFileLength();
                long progressLength = downloadInfo.getProgress();
                if (fileLength > 0) {
                    // The percentage uses integer maths in long. For 3 MB of 12 MB: 3145728 * 100
                    // / 12582912 = 25. Multiplying before dividing keeps precision, and long
                    // arithmetic keeps the product from overflowing int.
                    progress = (int) (progressLength * 100 / fileLength);
                    progress_down.setProgress(progress);
                } else {
                    progress_down.setProgress(0);
                }

                // Bytes are turned into MB, so 12582912 becomes "12.00" and the label reads
                // "3.00M/12.00M".
                String sumsize = decimalFormat.format(((float) fileLength) / 1024 / 1024);
                String currentsize = decimalFormat.format(((float) progressLength) / 1024 / 1024);

                tv_downsize.setText((currentsize + "M/" + sumsize + "M"));
                HttpHandler.State state = downloadInfo.getState();

                // These views are shown again first, because an earlier SUCCESS repaint on this
                // recycled holder may have hidden them.
                setVisibleView(progress_down);
                setVisibleView(downloadBtn);
                setVisibleView(chTvTitle);

                String downstate = "";
                switch (state) {
                    case WAITING:
                        downstate = ctx.getString(R.string.download_wating, progress);
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_waiting);
                        break;
                    case STARTED:
                        downstate = ctx.getString(R.string.download_start, progress);
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_pause);
                        break;
                    case LOADING:
                        downstate = ctx.getString(R.string.download_doing, progress);
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_pause);
                        break;
                    case CANCELLED:
                        downstate = ctx.getString(R.string.download_pause, progress);
                        downloadBtn.setBackgroundResource(R.drawable.ke_start_downloa);
                        break;
                    case SUCCESS:
                        // This is the item that setViewData tagged. Its title replaces the status
                        // text, and the progress views are hidden.
                        DownloadItem finishedItem = (DownloadItem) chCheckCb.getTag();
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_start);
                        downstate = finishedItem.getmTitle();
                        setGoneView(progress_down);
                        setGoneView(downloadBtn);
                        setGoneView(chTvTitle);
                        setGoneView(tv_downsize);
                        if (lastUpdateInfo == null) { // 首次成功完成
                            lastUpdateInfo = finishedItem;
                            listener.update(MyDownFragment.UI_DOWN_FINISH);
                        }
                        // UI_DOWN_FINISH is sent again only when a different item finishes than
                        // the one last reported, so repeated repaints of one finished row send
                        // nothing more. The first success ever seen was reported just above.
                        if (lastUpdateInfo.id != finishedItem.id) { // 不是同一个就说明之前已经成功完成了一个文件
                            listener.update(MyDownFragment.UI_DOWN_FINISH);
                            lastUpdateInfo = finishedItem;
                        }
                        break;
                    case FAILURE:
                        downstate = ctx.getString(R.string.download_fail, progress);
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_wrong);
                        break;
                }

                tv_downstate.setText(downstate);
                // Redraws the whole list so other rows show the change. getView turns this off
                // while binding so that binding does not loop.
                if (isCurrent) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    private void setGoneView(View v){
        v.setVisibility(View.GONE);
    }

    private void setVisibleView(View v){
        // isShown is also false when an ancestor is hidden, so VISIBLE can be set on a view that
        // is already VISIBLE.
        if (!(v.isShown())) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Waiting or running downloads are stopped. Paused or failed ones resume through
     * downloadCallBack. SUCCESS is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_download) {
            DownloadInfo downloadInfo = (DownloadInfo) view.getTag();
            if (downloadInfo != null) {

                HttpHandler.State state = downloadInfo.getState();
                switch (state) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                        try {
                            // Only waiting, started or loading downloads are stopped here.
                            downloadManager.stopDownload(downloadInfo);
                        } catch (DbException ex) {
                        }
                        break;
                    case CANCELLED:
                    case FAILURE:
                        // resume gets the shared callback. Rebinding then runs setDownloadBtnClick
                        // again, which tags whatever handler the info now holds with that row's
                        // holder.
                        courseCtrl.resume(downloadCallBack, downloadManager, downloadInfo);
                        notifyDataSetChanged();
                        break;
                }

            }
        }
    }

    /**
     * With false, holder refreshes repaint only their own row and skip notifyDataSetChanged.
     */
    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }
}

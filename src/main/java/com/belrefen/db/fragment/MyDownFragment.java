/*
 * Lists the current user's finished and unfinished course downloads in two tabs, and handles
 * deleting and playing them. updateData joins UserDownload rows (all of the user's courses, or
 * only the cached catalog course) with GDownloadInfo rows filtered by success state and with
 * course data cached in "<id>.ke" or "<id>.zb" files, then hands the result to the list through
 * setDataList. onInit wires the views and picks the starting tab. From then on, the radio-button
 * clicks drive the reloads. Edit mode keeps the chosen class-hour rows in itemMap, keyed by file
 * name, until they are deleted through CourseDownloadCtrl. Play events reach update(); some of
 * them first run a PastCourseRequest, whose answer returns in onTaskBack, with an 8-second
 * fallback.
 */
package com.belrefen.db.fragment;

import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.ui.ViewUtils;
import com.belrefen.course.R;
import com.belrefen.course.catalog.CourseCatalogManager;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.PastCourseRequest;
import com.belrefen.course.request.TikuCourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.adapter.MyDownAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.db.view.DownLoadListView;
import com.belrefen.util.DataRefreshCtrl;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.net.NetworkUtils;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.model.LiveInfo;
import com.belrefen.zhibo.request.LiveInfoRequest;
import com.belrefen.file.FileNameUtils;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MyDownFragment extends BaseFragment2 implements DownloadDelegate, TaskListener, UiEventListener {
    /**
     * Event codes arrive through update(type, ...); UI_PLAY_VIDEO is the code this fragment sends
     * out, through mUIListener.
     */
    public static final short UI_SPACE_IS_NOT_ENOUGH = 19;
    public static final short UI_DOWN_FINISH = 20;

    public static final short UI_DELETE = 18;

    /**
     * Received code that starts the play checks in playVideo; the similarly named UI_PLAY_VIDEO
     * below is the one sent onward by play().
     */
    public static final short UI_PALY_VIDEO = 17;

    public static final short UI_PLAY_VIDEO = 21;

    public static final String ALL = "all";

    public static final String MINE = "mine";

    /**
     * Static, so the value is shared by every instance and stays set between openings; onClose
     * puts MINE back to ALL, and updateData tests it by identity against ALL rather than with
     * equals.
     */
    public static String from = ALL;

    private RadioButton downloadedRb; // 已下载课程
    private RadioButton downloadingRb; // 正在下载课程
    private TextView tvLoaded; // 提示已下载无数据
    private TextView tvLoading; // 提示正在下载无数据

    private TextView editTv; // 编辑按钮
    private LinearLayout gpBottomDelete;// 删除框
    private RelativeLayout gpBottomCapacity;
    private Button btnChooseAll; // 全选按钮
    private Button btnCancelDownload; // 删除按钮
    private DownLoadListView listView; // 下载列表
    private MyDownAdapter mDloadingAdapter;
    private MyDownAdapter mDoneAdapter;
    private DownloadManager downloadManager;
    private CourseDownloadCtrl courseCtrl;

    private boolean isEdit;
    private boolean downloading = false; // 是否当前是正在下载
    private TextView totalCapacityTv; // 下载容量
    private String sdCardUrl = null;
    private String phoneUrl = null;
    /**
     * Rows chosen in edit mode, keyed by fileName, so two rows with the same file name count as
     * one selection and one deletion.
     */
    private Map<String, DownloadItem> itemMap = new HashMap<String, DownloadItem>();
    private PastCourseRequest checkReq;
    private LinearLayout ll_empty;
    /**
     * 使用储存空间条显示容量占用情况
     */
    private View view1;
    private View view2;
    /**
     * Set by playVideo and read by play(); while it is true, play() sends nothing to the listener.
     */
    private boolean isPast = false; // 是否过期课程观看

    @Override
    public void download() {}

    @Override
    protected final int getBody() {
        return R.layout.ke_fm_my_down;
    }

    @Override
    public void onClick(View view) {
        // Captured before any branch changes the label, so the edit branch below compares against
        // the label shown before this click.
        String choseTxt = btnChooseAll.getText() + "";
        int id = view.getId();
        if (id == R.id.gen_btn_topleft) {// 返回
            finish();
        } else if (id == R.id.rb_downloaded) {
            downloading = false;
            updateData();
            // Leaves edit mode through the edit branch before the selection is cleared, so
            // checkboxes and bottom bars match the new tab.
            if (isEdit) {
                onClick(editTv);
            }
            itemMap.clear();
            setClassHourButtonCounts();
            setClassHourChoose(false);
            btnChooseAll.setText(R.string.cho_all);
        } else if (id == R.id.rb_downloading) {
            downloading = true;
            updateData();
            if (isEdit) {
                onClick(editTv);
            }
            itemMap.clear();
            setClassHourButtonCounts();
            setClassHourChoose(false);
            btnChooseAll.setText(R.string.cho_all);
        } else if (id == R.id.gen_btn_topright) {// 编辑
            if (isEdit) {
                isEdit = false;
                itemMap.clear();
                setClassHourChoose(false);
                editTv.setText(R.string.text_editing);
                gpBottomCapacity.setVisibility(View.VISIBLE);
                gpBottomDelete.setVisibility(View.GONE);
            } else {
                isEdit = true;
                editTv.setText(R.string.cancel);
                gpBottomCapacity.setVisibility(View.GONE);
                gpBottomDelete.setVisibility(View.VISIBLE);
            }
            // Example: the label reads "invert selection" and nothing is selected any more, so it
            // goes back to "select all"; if rows are still selected the label is kept.
            if (!choseTxt.equals(getString(R.string.cho_all))) {
                if (itemMap.size() == 0) {
                    btnChooseAll.setText(R.string.cho_all);
                }
            }
            setClassHourButtonCounts();
            if (!downloading) {
                mDoneAdapter.showCbox(isEdit);
                mDoneAdapter.notifyDataSetChanged();
            } else {
                // The downloading adapter is only assigned once that tab has been loaded by
                // setDataList, hence the null check here.
                if (mDloadingAdapter != null) {
                    mDloadingAdapter.showCbox(isEdit);
                    mDloadingAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.btn_choose_all) {// 选择
            boolean isAll = false;
            if (choseTxt.equals(getString(R.string.cho_all))) {
                isAll = true;
                btnChooseAll.setText(R.string.invert_selection);
            } else {
                isAll = false;
                btnChooseAll.setText(R.string.cho_all);
            }
            setClassHourChoose(isAll);
            setClassHourButtonCounts();
        } else if (id == R.id.btn_deleted) {// 删除
            if (itemMap.size() > 0) {
                // Course status listeners are told to refresh before the files go away; updateData
                // afterwards rebuilds this list from the database.
                DataRefreshCtrl.getInstance().refresh(0, false);// 删除文件后通知刷新课程状态
                for (Map.Entry<String, DownloadItem> next : itemMap.entrySet()) {
                    DownloadItem value = next.getValue();
                    // Each selected lesson is removed through the download manager by its id and
                    // file name.
                    courseCtrl.deleteClassHour(value.id, downloadManager, getActivity(), value.fileName);
                }
                updateData();
                itemMap.clear();
                setClassHourButtonCounts();
                if (!downloading) {
                    mDoneAdapter.showCbox(false);
                } else {
                    mDloadingAdapter.showCbox(false);
                }
                isEdit = false;
                setClassHourChoose(false);
                editTv.setText(R.string.text_editing);
                gpBottomCapacity.setVisibility(View.VISIBLE);
                gpBottomDelete.setVisibility(View.GONE);
                toast(R.string.delete_success);
            } else {
                toast(R.string.delete_class);
            }
        }
    }

    @Override
    public void onClose() {
        // Restores the default scope so the next opening lists all courses, and cancels any
        // pending past-course check.
        if (from.equals(MINE)) {
            from = ALL;
        }
        StringUtils.cancelTasks(checkReq);
    }

    @Override
    public void onInit() {
        String title = "";
        // The single-course title is used only when scope is MINE and a catalog course is cached;
        // otherwise the generic title is shown.
        if (from.equals(ALL)) {
            title = getResources().getString(R.string.my_download);
        } else {
            if (CourseCatalogManager.getInstance().courseCache != null) {
                title = getResources().getString(R.string.ke_download_thislession);
            } else {
                title = getResources().getString(R.string.my_download);
            }
        }

        addBackImage();
        setTitle(title);
        editTv = TitleBarHelper.addRightText(getActivity(), titleBar, R.string.text_editing);
        editTv.setOnClickListener(this);
        // 切换
        downloadedRb = (RadioButton) root.findViewById(R.id.rb_downloaded);
        downloadedRb.setOnClickListener(this);
        downloadingRb = (RadioButton) root.findViewById(R.id.rb_downloading);
        downloadingRb.setOnClickListener(this);
        tvLoaded = (TextView) root.findViewById(R.id.tv_loaded);
        tvLoading = (TextView) root.findViewById(R.id.tv_loading);
        gpBottomDelete = (LinearLayout) root.findViewById(R.id.ll_bottom_delete);
        gpBottomCapacity = (RelativeLayout) root.findViewById(R.id.rl_bottom_capacity);
        btnChooseAll = (Button) root.findViewById(R.id.btn_choose_all);
        btnChooseAll.setOnClickListener(this);
        btnCancelDownload = (Button) root.findViewById(R.id.btn_deleted);
        btnCancelDownload.setOnClickListener(this);

        listView = (DownLoadListView) root.findViewById(R.id.listView);
        listView.setListener(this);

        downloadManager = DownloadManager.getInstance(getActivity());
        courseCtrl = new CourseDownloadCtrl(getActivity(), null);

        totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);
        view1 = root.findViewById(R.id.view1);
        view2 = root.findViewById(R.id.view2);
        ll_empty = (LinearLayout) root.findViewById(R.id.ll_empty);

        List<StorageInfo> list = SdCard.listAvaliableStorage(getActivity());
        // One storage root is taken as phone storage; with two, the second is the SD card; any
        // other count leaves both paths null, and the capacity bar then shows zero remaining.
        if (list.size() == 1) {
            phoneUrl = list.get(0).path;
            sdCardUrl = null;
        } else if (list.size() == 2) {
            phoneUrl = list.get(0).path;
            sdCardUrl = list.get(1).path;
        }
        // 默认切换任务列表界面
        int count = downloadManager.getTaskCount();
        // Stops at the first task in WAITING, STARTED, LOADING, FAILURE or CANCELLED state;
        // SUCCESS and null states leave the downloaded tab as the default.
        for (int i = 0; i < count; i++) {
            HttpHandler.State state = downloadManager.getTask(i).getState();
            if (state != null) {
                switch (state) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                    case FAILURE:
                    case CANCELLED:
                        downloading = true;
                        break;
                }
            }
            if (downloading) {
                break;
            }
        }
        // performClick runs onClick for the chosen tab, which sets downloading and loads the data.
        if (downloading) {
            downloadingRb.performClick();
        } else {
            downloadedRb.performClick();
        }
        updateAvailableSize();
    }

    @Override
    public final void onTaskBack(short what) {
        switch (what) {
            // Callback code 7 ends the past-course check. Statuses 0 and 4 play. Status 1 plays
            // only if the course is not in the local past-course table. Any other status does
            // nothing. Clearing checkReq also disarms the fallback posted in getOutdataTask.
            case 7:
                hideProgressDialog();
                if (checkReq != null) {
                    if (checkReq.status == 0 || checkReq.status == 4) {
                        play();
                    } else if (checkReq.status == 1) {
                        if (isPast(listView.getItem().courseId)) {
                            toast(R.string.ke_ask_serv);
                        } else {
                            play();
                        }
                    }
                }
                checkReq = null;
                break;
        }
    }

    @Override
    public void update(short type, Object... args) {
        switch (type) {
            case UI_PALY_VIDEO:
                playVideo();
                break;
            // Mirrors the current item's checkbox state into itemMap and refreshes the storage
            // text.
            case UI_DELETE:
                addDelectedClass(listView.getItem());
                // 更新存储空间
                updateAvailableSize();
                break;
            case UI_SPACE_IS_NOT_ENOUGH:
                updateAvailableSize();
                toast(R.string.space_isnot_enough);
                break;
            case UI_DOWN_FINISH:
                // The downloaded tab reloads at once; the downloading tab is emptied and reloaded
                // 50 ms later, at most once per 5000 ms.
                if (!downloading) {
                    downloadedRb.performClick();
                } else {
                    mDloadingAdapter.clearData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long time = System.currentTimeMillis();
                            // Example: finishes at 0 s (lasttime still 0), 3 s and 6 s: the first
                            // and third reload, and the one at 3 s is skipped.
                            if (time - lasttime > 5000) {
                                updateAvailableSize();
                                downloadingRb.performClick();
                                lasttime = time;
                            }
                        }
                    }, 50);
                }
                break;
        }
    }

    /**
     * Time in milliseconds of the last throttled reload of the downloading tab; 0 until the first
     * one.
     */
    private long lasttime;

    private void setClassHourButtonCounts() {
        setBtn(itemMap.size());
    }

    /**
     * Example: three selected rows give the delete label followed by "(3)"; zero shows the bare
     * label.
     */
    private void setBtn(int count) {
        if (count == 0) {
            btnCancelDownload.setText(R.string.delete);
        } else {
            String txt = getString(R.string.delete) + "(" + count + ")";
            btnCancelDownload.setText(txt);
        }
    }

    private void setClassHourChoAllBtn() {
        // The label turns to "invert selection" only when every class-hour row in the list is in
        // itemMap.
        if (getDownListCount() == itemMap.size()) {
            setChooseAllText(true);
        } else {
            setChooseAllText(false);
        }
    }

    private void setChooseAllText(boolean isAll) {
        if (isAll) {
            btnChooseAll.setText(R.string.invert_selection);
        } else {
            btnChooseAll.setText(R.string.cho_all);
        }
    }

    // 计算课时条目的数量(没有子目录)
    private int getDownListCount() {
        // Counts only class-hour rows, so course and group header rows never count towards "all
        // selected".
        List<DownloadItem> downlist = new ArrayList<DownloadItem>();
        List<DownloadItem> dataList = listView.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            DownloadItem downloadItem = dataList.get(i);
            if (downloadItem.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                downlist.add(downloadItem);
            }
        }
        return downlist.size();
    }

    // 使用SDCard空间显示容量
    private void setTextViewValue(String url, TextView view, long sparesize) {
        // A null path, such as when onInit found no storage, shows zero remaining.
        if (url != null) {
            try {
                StatFs statfs = new StatFs(url);
                if (statfs == null) {
                    return;
                }
                long blocSize = statfs.getBlockSize();
                // 获取SDCard上BLOCK总数
                long totalBlocks = statfs.getBlockCount();
                // 获取可供程序使用的Block数量
                long availaBlock = statfs.getAvailableBlocks();
                DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
                // Block count times block size divided by 1024 three times gives GB; example:
                // 2,621,440 blocks of 4096 bytes is 10.00.
                String total = mDecimalFormat.format(totalBlocks * (float) blocSize / 1024 / 1024 / 1024);
                String available = mDecimalFormat.format(availaBlock * (float) blocSize / 1024 / 1024 / 1024);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The two bar views share the row by weight: view1 takes the free GB and view2
                // takes total minus free, parsed back from the formatted text so the bar matches
                // the numbers shown.
                params.weight = mDecimalFormat.parse(available).floatValue();
                view1.setLayoutParams(params);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.weight = mDecimalFormat.parse(total).floatValue() - mDecimalFormat.parse(available).floatValue();
                view2.setLayoutParams(params2);
                view.setText(total + " G " + String.format(getString(R.string.residue), available) + "G");
                view.bringToFront();
            } catch (Exception e) {
                e.printStackTrace();
                // getString needs the fragment to be attached, so the fallback text is set only
                // while it is added.
                if (isAdded()) {
                    view.setText(String.format(getString(R.string.residue), "0"));
                }
            }
        } else {
            view.setText(String.format(getString(R.string.residue), "0"));
        }
    }

    // 更新可用容量大小
    private void updateAvailableSize() {
        // Only the phone path feeds the list location and the capacity text.
        long sparePhone = SdCard.getAvailableSize(phoneUrl);
        long spareSd = SdCard.getAvailableSize(sdCardUrl);
        listView.setLocation(phoneUrl);
        setTextViewValue(phoneUrl, totalCapacityTv, sparePhone);
    }

    private void updateData() {
        List<MyCourse> itemBeans = new ArrayList<MyCourse>();
        // A detached fragment has no activity for the database or file reads, so nothing is
        // loaded.
        if (this.mActivity == null) {
            return;
        }
        List<GDownloadInfo> queryList;
        String queryCourseId;
        String userId = AccountManager.getInstance().getUserId() + "";
        List<UserDownload> downLoadInfos;
        if (from == ALL) {
            downLoadInfos = GreenDaoUtils.getUserDownloadDao(getActivity()).queryBuilder()
                    .where(UserDownloadDao.Properties.UserId.eq(userId)).list();
        } else {
            // The single-course scope reads the cached catalog course, so it needs courseCache to
            // be set when from is not ALL.
            queryCourseId = String.valueOf(CourseCatalogManager.getInstance().courseCache.getId());
            downLoadInfos = GreenDaoUtils.getUserDownloadDao(getActivity()).queryBuilder()
                    .where(UserDownloadDao.Properties.UserId.eq(userId), UserDownloadDao.Properties.CourseId.eq(queryCourseId)).list();
        }
        // The downloaded tab keeps only SUCCESS rows and the downloading tab keeps every other
        // state; the same split is applied to live series below.
        if (!downloading) {
            queryList = GreenDaoUtils.getDownloadDao(getActivity()).queryBuilder()
                    .where(GDownloadInfoDao.Properties.State.eq(HttpHandler.State.SUCCESS.value())).list();
        } else {
            queryList = GreenDaoUtils.getDownloadDao(getActivity()).queryBuilder()
                    .where(GDownloadInfoDao.Properties.State.notEq(HttpHandler.State.SUCCESS.value())).list();
        }

        if (downLoadInfos == null) {
            downLoadInfos = new ArrayList<UserDownload>();
        }
        for (int j = 0; j < downLoadInfos.size(); j++) {
            UserDownload downLoadInfo = downLoadInfos.get(j);
            long courseId = downLoadInfo.getCourseId();
            int type = downLoadInfo.getType();
            switch (type) {
                // Type 0 is a regular course built from its cached ".ke" data and the filtered
                // download rows; without the file, a request is started to save it and the course
                // is missing from this load.
                case 0:
                    byte[] courseInfoData = FileUtils.read(getActivity(), courseId + ".ke");
                    if (courseInfoData != null) {
                        String value = new String(courseInfoData);
                        TikuCourseInfoRequest courseInfoReq = new TikuCourseInfoRequest(null, courseId, getActivity());
                        courseInfoReq.parseCourseInfo(value, queryList);
                        if (courseInfoReq.courseInfo != null) {
                            itemBeans.add(courseInfoReq.courseInfo);
                        }
                    } else {
                        courseCtrl.startSaveCourseReq(courseId);
                    }
                    break;
                // Type 2 is a live course read from its ".zb" file; other types are skipped.
                case 2:
                    byte[] liveData = FileUtils.read(getActivity(), courseId + ".zb");
                    LiveInfo livePlay = new LiveInfo();
                    livePlay.liveId = (courseId);
                    if (liveData != null) {
                        String liveJson = new String(liveData);
                        LiveInfoRequest request = new LiveInfoRequest(null, (short) 0, livePlay.liveId + "");
                        // The cached listReturn of the live fills the request's series.
                        request.seriesList = new ArrayList<LiveInfo>();
                        // A parse failure is only logged, and the live then goes on with whatever
                        // fields were already filled.
                        try {
                            livePlay.parseFromJson(new JSONObject(liveJson), request.seriesList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyCourse courseInfo = MyCourse.fromLiveCourse(livePlay);
                        List<LiveInfo> seriesList = request.seriesList;
                        // A live with no series entries is treated as a one-entry series of
                        // itself.
                        if (seriesList.size() == 0) {
                            seriesList.add(livePlay);
                        }
                        courseInfo.liveCourses = new ArrayList<LiveInfo>();
                        for (int i = 0; i < seriesList.size(); i++) {
                            LiveInfo entry = seriesList.get(i);
                            String sourceId = entry.getSourceId();
                            // Each entry is matched to its download row by built file name and
                            // series code, then kept only if that row's state fits the current
                            // tab.
                            String fileName = FileNameUtils.buildFileName(sourceId, entry.vid);
                            GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(getActivity(), fileName, entry.seriesCode);
                            if (!downloading) {
                                // 已下载
                                if (info != null && info.getState() == HttpHandler.State.SUCCESS.value()) {
                                    entry.fileSavePath = info.getFileSavePath();
                                    entry.downloadState = info.getState();
                                    courseInfo.liveCourses.add(entry);
                                }
                            } else {
                                // 未下载
                                if (info != null && info.getState() != HttpHandler.State.SUCCESS.value()) {
                                    entry.fileSavePath = info.getFileSavePath();
                                    entry.downloadState = info.getState();
                                    courseInfo.liveCourses.add(entry);
                                }
                            }
                        }
                        // A live course with no kept entries is left out, so it does not show as
                        // an empty course.
                        if (courseInfo.liveCourses.size() > 0) {
                            itemBeans.add(courseInfo);
                        }
                    } else {
                        courseCtrl.startSaveZbReq(livePlay);
                    }
                    break;
            }
        }
        setDataList(downloading, itemBeans);
    }

    /**
     * The list is told "downloaded" when downloading is false. Only the adapter for the current
     * tab is refreshed.
     */
    private void setDataList(boolean downloading, List<MyCourse> itemBeans) {
        // The adapter for the tab just loaded must be assigned before hasChild runs, because
        // hasChild reads it.
        listView.initData(itemBeans, courseCtrl, !downloading);
        if (!downloading) {
            mDoneAdapter = listView.getDownloadedAdapter();
        } else {
            mDloadingAdapter = listView.getDownloadingAdapter();
        }
        if (itemBeans.size() > 0) {
            // Courses alone do not hide the empty hint; at least one top-level row must have
            // children.
            if (hasChild()) {
                ViewUtils.hide(ll_empty);
            } else {
                ViewUtils.show(ll_empty);
                if (!downloading) {
                    tvLoading.setVisibility(View.GONE);
                    tvLoaded.setVisibility(View.VISIBLE);
                } else {
                    tvLoading.setVisibility(View.VISIBLE);
                    tvLoaded.setVisibility(View.GONE);
                }
            }
        } else {
            ViewUtils.show(ll_empty);
            if (!downloading) {
                tvLoading.setVisibility(View.GONE);
                tvLoaded.setVisibility(View.VISIBLE);
            } else {
                tvLoading.setVisibility(View.VISIBLE);
                tvLoaded.setVisibility(View.GONE);
            }
        }
    }

    private boolean hasChild() {
        // Looks only at rows with hierarchy below 2 and stops at the first one with children.
        boolean notEmpty = false;
        List<DownloadItem> list;
        if (!downloading) {
            list = mDoneAdapter.getList();// 获取已有的条目
        } else {
            list = mDloadingAdapter.getList();
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).hierarchy < 2 && list.get(i).getChildCount() > 0) {
                notEmpty = true;
                break;
            }
        }
        return notEmpty;
    }

    private boolean isPast(long courseId) {
        boolean existed = false;
        // Loads every past-course row on each call and compares ids one by one.
        List<PastCourse> list = GreenDaoUtils.getPastCourseDao(getActivity()).loadAll();
        for (int temp = 0; temp < list.size(); temp++) {
            if (list.get(temp).getId() == courseId) {
                existed = true;
                break;
            }
        }
        return existed;
    }

    /**
     * process item
     */
    private void addDelectedClass(DownloadItem downloadItem) {
        // Reads the isSelecte flag already on the item and mirrors it into itemMap; the
        // reassignments leave the flag unchanged.
        if (!downloadItem.isSelecte) {
            downloadItem.isSelecte = false;
            itemMap.remove(downloadItem.fileName);
        } else {
            downloadItem.isSelecte = true;
            itemMap.put(downloadItem.fileName, downloadItem);
        }
        // Refreshes the delete count and the select-all label after each single toggle.
        setClassHourButtonCounts();
        setClassHourChoAllBtn();
    }

    private void setClassHourChoose(boolean isAll) {
        // Marks rows in the raw list; only class-hour rows are selected or cleared, and the
        // adapter is redrawn only when that list has rows.
        List<DownloadItem> tempList = listView.getRawDataList();
        if (tempList != null && tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {
                DownloadItem row = tempList.get(i);
                if (row.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                    if (isAll) {
                        itemMap.put(row.fileName, row);
                    } else {
                        itemMap.remove(row.fileName);
                    }
                    row.isSelecte = isAll;
                }
            }
            if (!downloading) {
                mDoneAdapter.notifyDataSetChanged();
            } else {
                mDloadingAdapter.notifyDataSetChanged();
            }
        }
    }

    private void playVideo() {
        final DownloadItem item = listView.getItem();
        // Past course: it is checked online when a network is available, otherwise a hint is
        // shown. Live course: it plays at once. Other course: it is checked online, or played at
        // once when offline.
        if (isPast(item.courseId)) {
            isPast = true;
            if (NetworkUtils.isNetworkAvailable(getActivity()))
                getOutdataTask();
            else
                toast(R.string.ke_ask_serv);
        } else {
            isPast = false;
            if (item.type == DownloadItem.DOWNLOAD_ZHIBO) {
                play();
            } else {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    getOutdataTask();
                } else {
                    play();
                }
            }
        }
    }

    private void play() {
        // The caller receives the whole data list and the chosen item, so it can play from this
        // position.
        if (!isPast) {
            DownloadItem item = listView.getItem();
            List<DownloadItem> dataList = listView.getDataList();
            if (mUIListener != null) {
                mUIListener.update(UI_PLAY_VIDEO, dataList, item);
            }
        }
    }

    private void getOutdataTask() {
        // The fallback plays if, after 8 seconds, the request still exists with status 0;
        // onTaskBack sets checkReq to null and so cancels it. The runnable reads the field only
        // when it runs, so posting it before the request is created is harmless.
        showProgressDialog();
        // 超时请求不成功的话
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkReq != null && checkReq.status == 0) {
                    checkReq = null;
                    play();
                }
            }
        }, 8 * 1000);
        checkReq = new PastCourseRequest(getActivity(), this);
        checkReq.start();
    }
}

/*
 * Shows the user's offline downloads as two pages in a ViewPager, finished at index 0 and in
 * progress at index 1, and lets the user select and delete class hours on the in-progress page.
 * onInit builds the title bar and capacity bar, scans the download manager's tasks to choose the
 * starting page, and calls updateData. updateData reads this user's download records and cached
 * course or live JSON, keeps only downloads whose state matches the current page, and passes the
 * courses to initLoadingData. initLoadingData builds a tree of DownloadItem entries and hands it
 * to the child fragment for that page. The downloading flag picks both the page and the state
 * filter, and itemMap holds the selected class hours, keyed by file name, for the select,
 * select-all and delete paths.
 */
package com.belrefen.db.fragment;

import android.os.Build;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.course.CourseDownloadActivity;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseChapter;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.CourseSection;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.PastCourseRequest;
import com.belrefen.course.request.TikuCourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.adapter.MyDownloadVpAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.file.FileNameUtils;
import com.belrefen.util.DataRefreshCtrl;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.model.LiveInfo;
import com.belrefen.zhibo.request.LiveInfoRequest;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线下载Fragment
 */
public class MyDownFragmentNew extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener,UiEventListener {
    /** 当前是否正在下载，true是，false否 */
    private boolean downloading = false;
    /**删除Map*/
    private Map<String, DownloadItem> itemMap = new HashMap<String, DownloadItem>();
    /**下载容器*/
    private ViewPager mViewPager;
    /** 屏幕顶部右侧文本，编辑or取消 */
    private TextView editTv;
    /**已下载页*/
    private MyDownYetFragment myDownYetFragment;
    /**下载中页*/
    private MyDownLoadingFragment myDownLoadingFragment;
    /**手机路径*/
    private String phoneUrl = null;
    /**已下载*/
    private RadioButton downloadedRb;
    /**下载中*/
    private RadioButton downloadingRb;
    /**容量TextView*/
    private TextView totalCapacityTv;
    /** 剩余空间view*/
    private View view1;
    /** 已用空间view*/
    private View view2;
    /**编辑状态下的删除状态*/
    private LinearLayout gpBottomDelete;
    /**容量*/
    private RelativeLayout gpBottomCapacity;
    /**
     * btnChooseAll's current text is the select-all state: it reads either select all or invert
     * selection, and onClick branches on that text. btnCancelDownload deletes every entry in
     * itemMap.
     */
    private Button btnChooseAll, btnCancelDownload;
    /**是否编辑*/
    public static boolean isEdit = false;


    /**
     * Per-instance copy of the static isEdit, written whenever edit mode is toggled and copied
     * back into isEdit in onResume, because canBack and other instances can change the static
     * value.
     */
    private boolean tempEdit;
    /** 离线管理 */
    public static CourseDownloadCtrl courseCtrl;
    /** 文件下载管理 */
    private DownloadManager downloadManager;

    /**
     * Clears the static controller and edit flag before leaving, so the next instance of this
     * screen does not start in edit mode or reuse the old controller.
     */
    @Override
    public boolean canBack() {
        courseCtrl = null;
        isEdit = false;
        return super.canBack();
    }

    @Override
    protected int getBody() {
        return R.layout.ke_fm_my_download;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.rb_downloaded) {
            // The flag is set before updateData so the reload uses the finished-state filter. The
            // edit text is hidden because editing is only offered on the in-progress page.
            downloading = false;
            updateData();
            mViewPager.setCurrentItem(0);
            editTv.setVisibility(View.GONE);
            // isEdit stays true here, so the delete bar reappears when the user returns to the
            // in-progress page.
            if (isEdit) {
                gpBottomCapacity.setVisibility(View.VISIBLE);
                gpBottomDelete.setVisibility(View.GONE);
            }
        } else if (id == R.id.rb_downloading) {
            downloading = true;
            updateData();
            mViewPager.setCurrentItem(1);
            editTv.setVisibility(View.VISIBLE);
            if (isEdit) {
                gpBottomCapacity.setVisibility(View.GONE);
                gpBottomDelete.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.gen_btn_topright) {
            // Leaving edit mode empties itemMap and unchecks every class hour, so no selection
            // carries over into the next edit session.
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
            tempEdit = isEdit;
            // Prefixing with an empty string turns the button's CharSequence into a String for the
            // comparison. When nothing is selected, the button goes back to select all, so the
            // first tap selects everything.
            String text = "" + btnChooseAll.getText();
            if (!text.equals(getString(R.string.cho_all)) && 0 == itemMap.size()) {
                btnChooseAll.setText(R.string.cho_all);
            }
            setClassHourButtonCounts();
            // Hands the same list back to the loading page so its adapter rebinds the rows after
            // the edit state has changed.
            if (myDownLoadingFragment != null) {
                List<DownloadItem> downloadItemList = myDownLoadingFragment.getDownloadItemList();
                myDownLoadingFragment.setLoadingData(downloadItemList);
            }
        } else if (id == R.id.btn_choose_all) {
            // A tap that reads select all checks every class hour and switches the text to invert
            // selection. Any other tap clears all of them and switches the text back.
            boolean isCheck;
            String text = "" + btnChooseAll.getText();
            if (text.equals(getString(R.string.cho_all))) {
                isCheck = true;
                btnChooseAll.setText(R.string.invert_selection);
            } else {
                isCheck = false;
                btnChooseAll.setText(R.string.cho_all);
            }
            setClassHourChoose(isCheck);
            setClassHourButtonCounts();
        } else if (id == R.id.btn_deleted) {
            // Each selected class hour is deleted through courseCtrl by id and file name. The list
            // is then reloaded from the database before the selection is cleared and edit mode is
            // closed.
            if (itemMap.size() > 0) {
                for (Map.Entry<String, DownloadItem> entry : itemMap.entrySet()) {
                    DownloadItem value = entry.getValue();
                    courseCtrl.deleteClassHour(value.id, downloadManager, getActivity(), value.fileName);
                }
                updateData();
                itemMap.clear();
                setClassHourButtonCounts();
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
    public void onInit() {
        super.onInit();
        // Both updateData and initLoadingData read projectSubjectMap, so the screen closes at once
        // when it is missing.
        if (AccountManager.getInstance().projectSubjectMap == null) {
            finish();
            return;
        }
        //header
        RelativeLayout headerLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
        View btnleft = TitleBarHelper.addLeftImage(mActivity, headerLayout, R.drawable.back);
        btnleft.setOnClickListener(this);
        editTv = TitleBarHelper.addRightText(getActivity(), headerLayout, R.string.text_editing);
        editTv.setOnClickListener(this);
        //适配4.4...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.gen_height_titlebar) + getStatusBarHeight();
            headerLayout.setLayoutParams(layoutParams);
            headerLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        downloadedRb = (RadioButton) root.findViewById(R.id.rb_downloaded);
        downloadedRb.setOnClickListener(this);
        downloadingRb = (RadioButton) root.findViewById(R.id.rb_downloading);
        downloadingRb.setOnClickListener(this);
        totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);
        view1 = root.findViewById(R.id.view1);
        view2 = root.findViewById(R.id.view2);
        gpBottomDelete = (LinearLayout) root.findViewById(R.id.ll_bottom_delete);
        gpBottomCapacity = (RelativeLayout) root.findViewById(R.id.rl_bottom_capacity);
        btnChooseAll = (Button) root.findViewById(R.id.btn_choose_all);
        btnChooseAll.setOnClickListener(this);
        btnCancelDownload = (Button) root.findViewById(R.id.btn_deleted);
        btnCancelDownload.setOnClickListener(this);

        // Must exist before updateData runs, because updateData uses it to request course or live
        // data whose cache file is missing.
        courseCtrl = new CourseDownloadCtrl(getActivity(), null);
        // Renews the stored past courses and the map from the server.
        new PastCourseRequest(getActivity(), null).start();
        downloadManager = DownloadManager.getInstance(getActivity());

        // 判断是否存在未完成的下载任务
        int size = downloadManager.getTaskCount();
        // Stops at the first task that is waiting, started, loading, failed or cancelled; any such
        // task opens the screen on the in-progress page. Tasks in other states, or with no state,
        // leave downloading false.
        for (int i = 0; i < size; i++) {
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
                    default:
                        break;
                }
            }
            if (downloading) {
                break;
            }
        }
        // 获取手机路径
        List<StorageInfo> availableStorage = SdCard.listAvaliableStorage(getActivity());
        // With one or two storage entries the first path is used. Otherwise phoneUrl stays null
        // and the capacity text shows zero remaining.
        if( availableStorage.size()==1 ){
            phoneUrl = availableStorage.get(0).path;
        }else if(availableStorage.size() == 2){
            phoneUrl = availableStorage.get(0).path;
        }
        updateAvailableSize();
        // The order sets the page indexes: finished is 0 and in progress is 1, which
        // setCurrentItem and onPageSelected rely on.
        List<Fragment> fragments = new ArrayList<Fragment>();
        myDownYetFragment = new MyDownYetFragment();
        myDownYetFragment.setUIListener(this);
        fragments.add(myDownYetFragment);
        myDownLoadingFragment = new MyDownLoadingFragment();
        myDownLoadingFragment.setUIListener(this);
        fragments.add(myDownLoadingFragment);
        // 开始获取数据
        updateData();
        // updateData runs before the adapter is attached. MyDownLoadingFragment stores a list it
        // receives before its own onInit and builds its adapter from that list later.
        MyDownloadVpAdapter adapter = new MyDownloadVpAdapter(getFragmentManager(), fragments);
        mViewPager = (ViewPager) root.findViewById(R.id.ke_vw_down);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(adapter);

        // 根据下载状态切换页面
        if (downloading) {
            mViewPager.setCurrentItem(1, false);
            downloadingRb.setChecked(true);
            editTv.setVisibility(View.VISIBLE);
        } else {
            downloadedRb.setChecked(true);
            editTv.setVisibility(View.GONE);
        }
    }

    /**
     * <p>Title: 更新存储空间</p>
     */
    private void updateAvailableSize() {
        // Fills the capacity text and the free/used bar for phoneUrl. setTextViewValue takes its
        // own StatFs reading.
        long availableSize = SdCard.getAvailableSize(phoneUrl);
        setTextViewValue(phoneUrl, totalCapacityTv, availableSize);
    }

    /**
     * 设置内部和外部存储值
     */
    private void setTextViewValue(String path, TextView textView, long avaliableSize) {
        // Computes total and free space in GB with two decimals. For example, a block size of 4096
        // with 8,000,000 blocks, 2,000,000 of them free, gives "30.52 G" total and "7.63" free.
        // The free view gets weight 7.63 and the used view gets 30.52 − 7.63 = 22.89.
        if (path != null) {
            try {
                StatFs sf = new StatFs(path);
                if (sf != null) {
                    long blockSize = sf.getBlockSize();
                    long blockCount = sf.getBlockCount();
                    long availCount = sf.getAvailableBlocks();

                    DecimalFormat format = new DecimalFormat("0.00");
                    // Casting the block count to float makes the product a floating-point value
                    // before it is divided down to GB.
                    String totalSizeString = format.format((blockSize * (float) blockCount) / 1024 / 1024 / 1024);
                    String availableSizeString = format.format((blockSize * (float) availCount) / 1024
                            / 1024 / 1024);
                    // Zero width with a weight makes the two views split the bar in proportion to
                    // free and used space.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.weight = format.parse(availableSizeString).floatValue();
                    view1.setLayoutParams(params1);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.weight = format.parse(totalSizeString).floatValue() - format.parse(availableSizeString).floatValue();
                    view2.setLayoutParams(params2);
                    textView.setText(totalSizeString + " G " + String.format(getString(R.string.residue), availableSizeString) + "G");
                    textView.bringToFront();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if( isAdded() ){
                    textView.setText(String.format(getString(R.string.residue), "0"));
                }
            }
        } else {
            textView.setText(String.format(getString(R.string.residue), "0"));
        }
    }

    /**
     * Receives events from the child pages: 255 adds or removes one item from the selection, 4081
     * opens the course download screen, and 4082 reloads the current page.
     */
    @Override
    public void update(short cmdID, Object... datas) {
        switch (cmdID) {
            case 255:
                // 自选
                if (datas != null && datas.length > 0) {
                    // addDelectedClass trusts the isSelecte value already on the item, so the
                    // sender must set it before sending.
                    DownloadItem item = (DownloadItem) datas[0];
                    addDelectedClass(item);
                }
                break;
            case 4081:
                // 选课
                CourseDownloadActivity.launch(mActivity, (short) 9);
                break;
            case 4082:
                // 刷新数据页面
                updateData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * A swipe is turned into a click on the matching radio button, so the flag, the data reload
     * and the title bar follow the same path as a tap.
     */
    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 1:
                downloadingRb.performClick();
                break;
            default:
                downloadedRb.performClick();
                break;
        }
    }

    /**
     * <p>Title: 目录列表</p>
     */
    private void initLoadingData(List<MyCourse> downloadList) {
        Map<Long, String> projectSubjectMap = AccountManager.getInstance().projectSubjectMap;
        if (projectSubjectMap != null) {
            List<DownloadItem> downloadItemList = new ArrayList<DownloadItem>();
            for (int i = 0; i < downloadList.size(); i++) {
                MyCourse course = downloadList.get(i);
                DownloadItem parentItem = new DownloadItem(course.getName(), 0, 0);
                parentItem.setImgUrl(course.getPicUrl());
                parentItem.isFinish = !downloading;
                parentItem.hasChild = true;
                downloadItemList.add(parentItem);
                // The mapped subject id is applied only when it is present and numeric. Lessons
                // below instead take the subject id stored on the course.
                String subjectId = projectSubjectMap.get(course.getId());
                if (!StringUtils.isEmpty(subjectId) && StringUtils.isNumeric(subjectId)) {
                    parentItem.setProjectSubjectId(course.getProjectId(), Long.parseLong(subjectId), course.isSpecial() ? 1 : 0);
                }
                List<CourseChapter> chapterList = course.getChapters();
                if (chapterList != null && chapterList.size() > 0) {
                    List<DownloadItem> sectionItems = new ArrayList<DownloadItem>();
                    // The child list is attached before any section is found, so a course whose
                    // chapters have no downloaded sections gets an empty list rather than null.
                    parentItem.setDownloadItemList(sectionItems);
                    for (CourseChapter chapter : chapterList) {
                        if (chapter != null) {
                            List<CourseSection> courseSectionList = chapter.downloadedSections;
                            // Overwritten for each non-null chapter, so it ends up holding the
                            // last such chapter's section list.
                            parentItem.downloadSections = courseSectionList;
                            if (courseSectionList != null && courseSectionList.size() > 0) {
                                int j = 0;
                                for (CourseSection section : courseSectionList) {
                                    if (section != null) {
                                        DownloadItem sectionItem = new DownloadItem(section.getName(), 1, 0);
                                        sectionItem.setExpand(true);
                                        sectionItems.add(sectionItem);
                                        // j counts within one chapter. On the in-progress page
                                        // only a chapter's final section is marked last: with
                                        // three sections, only the third. On the finished page
                                        // every section is marked last.
                                        if (downloading) {
                                            if (j + 1 == courseSectionList.size()) {
                                                sectionItem.isLastItem = true;
                                            }
                                        } else {
                                            sectionItem.isLastItem = true;
                                        }
                                        j++;

                                        List<CourseDetail> courseDetailList = section.downloadedMissions;
                                        section.setDetailList(courseDetailList);
                                        if (courseDetailList != null && courseDetailList.size() > 0) {
                                            List<DownloadItem> lessonItems = new ArrayList<DownloadItem>();
                                            sectionItem.setDownloadItemList(lessonItems);
                                            for (CourseDetail courseDetail : courseDetailList) {
                                                DownloadItem lessonItem = new DownloadItem(courseDetail.getLessonName(), 2, 3);
                                                lessonItem.setExpand(true);
                                                lessonItem.copy(courseDetail);
                                                lessonItem.courseId = course.getId();
                                                lessonItem.seriesId = chapter.getId();
                                                // This file name is the key for itemMap and the name
                                                // passed to deleteClassHour.
                                                lessonItem.fileName = FileNameUtils.buildFileName(courseDetail.getTitle(), courseDetail.getSubtitleValue());
                                                lessonItem.parentTitle = course.getName();
                                                lessonItem.isFinish = !downloading;
                                                lessonItem.sectionId = section.getId();
                                                // Every lesson points to the shared list of its
                                                // siblings, not to a list of its own.
                                                lessonItem.setDownloadItemList(lessonItems);
                                                lessonItem.setProjectSubjectId(course.getProjectId(), course.getSubjectId(), course.isSpecial() ? 1 : 0);
                                                lessonItems.add(lessonItem);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The tree goes to the page matching the flag used for the query.
            if (downloading) {
                myDownLoadingFragment.setLoadingData(downloadItemList);
            } else {
                myDownYetFragment.setYetDownData(downloadItemList);
            }
        }
    }

    /**
     * <p>Title: 加入或减少勾选课</p>
     */
    private void addDelectedClass(DownloadItem item) {
        if (!item.isSelecte) {
            item.isSelecte = false;
            itemMap.remove(item.fileName);
        } else {
            item.isSelecte = true;
            itemMap.put(item.fileName, item);
        }
        setClassHourButtonCounts();
        setClassHourChoAllBtn();
    }

    /**
     * <p>Title: 更新删除按钮上的勾选数量</p>
     */
    private void setClassHourButtonCounts() {
        int counts = itemMap.size();
        setBtn(counts);
    }

    /**
     * <p>Title: 全选和反选按钮</p>
     */
    private void setClassHourChoAllBtn() {
        int downListCount = getDownListCount();
        int count = itemMap.size();
        if (downListCount == count) {
            setChooseAllText(true);
        } else {
            setChooseAllText(false);
        }
    }

    /**
     * <p>Title: 设置批量删除按钮文字</p>
     */
    private void setBtn(int count) {
        // With 3 selected the button reads the delete label followed by "(3)"; with none it reads
        // just the label.
        if (count == 0) {
            btnCancelDownload.setText(R.string.delete);
        } else {
            String text = getString(R.string.delete) + "(" + count + ")";
            btnCancelDownload.setText(text);
        }
    }

    /**
     * <p>Title: 全选和反选按钮文字</p>
     */
    private void setChooseAllText(boolean isInvert) {
        if (isInvert) {
            btnChooseAll.setText(R.string.invert_selection);
        } else {
            btnChooseAll.setText(R.string.cho_all);
        }
    }

    /**
     * <p>Title: 全选或取消全选课程</p>
     */
    private void setClassHourChoose(boolean isChoose) {
        // Only the in-progress list is affected; the finished page has no selection.
        if (myDownLoadingFragment != null) {
            List<DownloadItem> downloadList = myDownLoadingFragment.getDownloadItemList();
            recursiveDownloadList(downloadList, isChoose);
            myDownLoadingFragment.setLoadingData(downloadList);
        }
    }

    /**
     * <p>Title: 统计下载中列表各层的课时条目数</p>
     */
    private int getDownListCount() {
        // Walks the tree breadth-first by appending children to a copy of the page's list, so the
        // page's own list never grows. One top entry with two children of three class hours each
        // visits 9 entries and returns 6.
        int count = 0;
        if (myDownLoadingFragment != null) {
            List<DownloadItem> list = new ArrayList<DownloadItem>();
            // The children of each entry other than a class hour are appended and walked in turn.
            List<DownloadItem> downloadList = new ArrayList<DownloadItem>(myDownLoadingFragment.getDownloadItemList());
            for (int i = 0; i < downloadList.size(); i++) {
                DownloadItem parentItem = downloadList.get(i);
                if (parentItem.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                    list.add(parentItem);
                } else if (parentItem.getDownloadItemList() != null) {
                    downloadList.addAll(parentItem.getDownloadItemList());
                }
            }
            count = list.size();
        }
        return count;
    }

    /**
     * <p>Title: 递归设置课时勾选状态</p>
     */
    private void recursiveDownloadList(List<DownloadItem> downloadList, boolean isChoose) {
        // Walks depth-first and stops at class hours, so only class hours enter itemMap or have
        // their check state changed.
        if (downloadList != null) {
            for (DownloadItem item : downloadList) {
                if (item != null) {
                    if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                        if (isChoose) {
                            itemMap.put(item.fileName, item);
                        } else {
                            itemMap.remove(item.fileName);
                        }
                        item.isSelecte = isChoose;
                    } else {
                        recursiveDownloadList(item.getDownloadItemList(), isChoose);
                    }
                }
            }
        }
    }

    /**
     * Reloads only after the refresh controller reports key 1 as stale and the pages exist. isEdit
     * is restored because canBack or another instance may have reset the static flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DataRefreshCtrl.getInstance().needRefresh(1) && myDownYetFragment != null) {
            updateData();
        }
        isEdit = tempEdit;
    }

    /**
     * <p>Title: 加载当前页的下载数据</p>
     */
    @SuppressWarnings("deprecation")
    private void updateData() {
        List<MyCourse> list = new ArrayList<MyCourse>();
        if (mActivity != null) {
            String userId = AccountManager.getInstance().getUserId() + "";
            List<UserDownload> downloads = GreenDaoUtils.getUserDownloadDao(getActivity())
                    .queryBuilder().where(UserDownloadDao.Properties.UserId.eq(userId)).list();
            List<GDownloadInfo> gDownloadInfoList = null;
            // The in-progress page takes every download not in the success state; the finished
            // page takes only successful ones.
            if (downloading) {
                gDownloadInfoList = GreenDaoUtils.getDownloadDao(getActivity()).queryBuilder()
                        .where(GDownloadInfoDao.Properties.State.notEq(HttpHandler.State.SUCCESS.value()))
                        .list();
            } else {
                gDownloadInfoList = GreenDaoUtils.getDownloadDao(getActivity()).queryBuilder()
                        .where(GDownloadInfoDao.Properties.State.eq(HttpHandler.State.SUCCESS.value()))
                        .list();
            }
            if (downloads == null) {
                downloads = new ArrayList<UserDownload>();
            }
            // Type 0 records read the course cache file courseId + ".ke" and type 2 records read
            // the live cache courseId + ".zb". Other types are skipped.
            for (int i = 0; i < downloads.size(); i++) {
                UserDownload userDownload = downloads.get(i);
                long courseId = userDownload.getCourseId();
                switch (userDownload.getType()) {
                    case 0:
                        byte[] jsonCache = FileUtils.read(getActivity(), courseId + ".ke");
                        if (jsonCache != null) {
                            String json = new String(jsonCache);
                            TikuCourseInfoRequest infoRequest = new TikuCourseInfoRequest(null, courseId, getActivity());
                            // The course is parsed with the state-filtered download list, so it
                            // comes back limited to this page's downloads.
                            infoRequest.parseCourseInfo(json, gDownloadInfoList);
                            MyCourse courseInfo = infoRequest.courseInfo;
                            if (courseInfo != null) {
                                list.add(courseInfo);
                            }
                        } else {
                            Map<Long, String> projectSubjectMap = AccountManager.getInstance().projectSubjectMap;
                            if (projectSubjectMap != null) {
                                String subjectId = projectSubjectMap.get(courseId);
                                courseCtrl.startSaveCourseReq(courseId, AccountManager.getInstance().getProjectId(),subjectId);
                            }
                        }
                        break;
                    case 2:
                        byte[] cache = FileUtils.read(getActivity(), courseId + ".zb");
                        LiveInfo liveInfo = new LiveInfo();
                        liveInfo.liveId = courseId;
                        if (cache != null) {
                            String zbJson = new String(cache);
                            LiveInfoRequest infoRequest = new LiveInfoRequest(null, (short)0,liveInfo.liveId+"");
                            // The cached listReturn of the live fills the request's series.
                            infoRequest.seriesList = new ArrayList<LiveInfo>();
                            try {
                                liveInfo.parseFromJson(new JSONObject(zbJson), infoRequest.seriesList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MyCourse courseInfo = MyCourse.fromLiveCourse(liveInfo);
                            List<LiveInfo> liveInfos = infoRequest.seriesList;
                            // A live whose cache lists no series is treated as a single-item
                            // series made of itself.
                            if (liveInfos.size() == 0) {
                                liveInfos.add(liveInfo);
                            }
                            courseInfo.liveCourses = new ArrayList<LiveInfo>();
                            for (int j = 0; j < liveInfos.size(); j++) {
                                LiveInfo item = liveInfos.get(j);
                                // Each live item's download is looked up by file name and series
                                // code. An item is kept only if its download exists and its state
                                // matches the current page.
                                GDownloadInfo downloadInfo = GreenDaoUtils.queryDownloadByVid(getActivity(), FileNameUtils.buildFileName(item.getSourceId(), item.vid), item.seriesCode);
                                if (!downloading) {
                                    if (downloadInfo != null && downloadInfo.getState() == HttpHandler.State.SUCCESS.value()) {
                                        item.fileSavePath = downloadInfo.getFileSavePath();
                                        item.downloadState = downloadInfo.getState();
                                        courseInfo.liveCourses.add(item);
                                    }
                                } else {
                                    if (downloadInfo != null && downloadInfo.getState() != HttpHandler.State.SUCCESS.value()) {
                                        item.fileSavePath = downloadInfo.getFileSavePath();
                                        item.downloadState = downloadInfo.getState();
                                        courseInfo.liveCourses.add(item);
                                    }
                                }
                            }
                            // A live course is listed only if at least one of its items matched
                            // the page.
                            if (courseInfo.liveCourses.size() > 0) {
                                list.add(courseInfo);
                            }
                        } else {
                            courseCtrl.startSaveZbReq(liveInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
            initLoadingData(list);
        }
    }
}

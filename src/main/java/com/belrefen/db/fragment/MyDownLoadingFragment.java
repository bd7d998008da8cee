/*
 * Shows the in-progress download tree in a vertical RecyclerView and shows an empty view when
 * there is nothing to list. setLoadingData may arrive before onInit: it then only stores the list,
 * and onInit builds the adapter from it. getDownloadItemList returns the stored reference, so the
 * parent's changes to the check state of items apply to what is shown.
 */
package com.belrefen.db.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.course.R;
import com.belrefen.db.adapter.KeLoadingAdapter;
import com.belrefen.db.model.DownloadItem;

import java.util.List;

/**
 * <p>
 * Title: 待下载
 * </p>
 */
public class MyDownLoadingFragment extends BaseFragment {
    /** 视频列表 */
    private RecyclerView mRecyclerView;
    /** 适配器 */
    private KeLoadingAdapter adapter;
    /** 适配器数据源 */
    private List<DownloadItem> downloadItemList;
    /** empty控制区 */
    private EmptyController emptyCtrl;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onInit() {
        super.onInit();
        emptyCtrl = new EmptyController();
        emptyCtrl.init(root);
        emptyCtrl.setEmptyText(R.string.text_empty_course_no_loading);
        // Disables the empty view so it does not respond to taps.
        emptyCtrl.getEmptyView().setEnabled(false);
        mRecyclerView = emptyCtrl.getRecyclerView();
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mActivity);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutmanager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new KeLoadingAdapter(downloadItemList);
        // Events from the rows reach the listener given through setUIListener, which is the parent
        // screen.
        adapter.setUIListener(this.mUIListener);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * <p>
     * Title: 置入数据后更新
     * </p>
     */
    public void setLoadingData(List<DownloadItem> downloadItemList) {
        // Before onInit the list is only stored. Afterwards an empty or null list clears the
        // adapter and shows the empty view.
        this.downloadItemList = downloadItemList;
        if (mRecyclerView != null) {
            if (downloadItemList != null && downloadItemList.size() >= 1) {
                emptyCtrl.showEmpty(false);
                if (adapter == null) {
                    adapter = new KeLoadingAdapter(downloadItemList);
                    adapter.setUIListener(this.mUIListener);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.replaceData(downloadItemList);
                }
            } else {
                if (adapter != null) {
                    adapter.replaceData(null);
                }
                emptyCtrl.showEmpty(true);
            }
        }
    }

    /**
     * <p>Title: 获取当前数据源</p>
     */
    public List<DownloadItem> getDownloadItemList() {
        // Returns the live list, not a copy.
        return downloadItemList;
    }
}

/*
 * Shows a paged list of messages with pull-to-refresh and an empty view. loadInfo starts an
 * InfoListTask for the current pageNumber, and onTaskBack either replaces the adapter (page 1) or
 * appends to it, moving pageNumber on only when the task status is 100. Tapping an item marks it
 * read locally, lowers the shared unread count and reports the read with an InfoReadTask. It then
 * opens either a web view or the detail page through DataHolder.selectedInfo.
 */
package com.belrefen.index.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.HomeData;
import com.belrefen.index.adapter.InfoAdapter;
import com.belrefen.index.model.InfoItem;
import com.belrefen.index.task.InfoListTask;
import com.belrefen.index.task.InfoReadTask;
import com.belrefen.util.DataHolder;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.IndexActivity;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.WebViewActivity;

import java.util.List;

/**
 * <p>
 * 功能：消息列表
 * </p>
 */
public class InfoListFragment extends BaseFragment2 implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskListener {
    /**
     * 消息列表任务编号
     */
    private static final short CMD_INFO_LIST = 1024;
    /**
     * 消息已读任务编号
     */
    private static final short CMD_INFO_READ = 2048;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * listView
     */
    private ListView listView;
    /**
     * 消息列表适配器
     */
    private InfoAdapter infoAdapter;
    /**
     * 空页面
     */
    private EmptyController listPage;

    /**
     * 消息列表任务
     */
    private InfoListTask infoTask;

    /**
     * 分页对应
     */
    private int pageNumber = 1;


    /**
     * Direction 1 restarts from page 1 so the result replaces the adapter; any other direction
     * fetches pageNumber, which already points past the last page loaded with status 100. Example:
     * after pages 1 and 2 succeed, pageNumber is 3.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout refreshView, int direction) {
        // 下拉刷新
        if (direction == 1) {
            pageNumber = 1;
            loadInfo();

        } else {
            loadInfo();
        }
    }

    @Override
    protected int getBody() {
        return R.layout.system_fm_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case com.belrefen.media.R.id.gen_btn_topleft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInit() {

        setTitle(R.string.sys_info);
        addBackImage();
        listPage = new EmptyController();
        listPage.init(root);
        listPage.setEmptyText(R.string.sys_empty);

        refreshLayout = listPage.getRefreshLayout();
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);

        listView = listPage.getListView();
        listView.setOnItemClickListener(this);
        // 加载数据
        showProgressDialog();
        loadInfo();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        InfoItem data = (InfoItem) infoAdapter.getItem(position);
        if (data != null) {
            if (!data.isRead()) {
                data.setRead(true);
                infoAdapter.notifyDataSetChanged();

                // The shared unread count is lowered only for items that were unread, and never
                // below zero.
                HomeData homeData = HomeDataHolder.getInstance().getHomeData(mActivity);
                if (homeData != null && homeData.getUnreadCount() > 0) {
                    homeData.setUnreadCount(homeData.getUnreadCount() - 1);
                }
            }

            // The read report is sent on every tap, also for items already read; its callback
            // reaches onTaskBack, where only the dialog and spinner handling applies to it.
            new InfoReadTask(this, CMD_INFO_READ, data.getId()).start();

            // Type 2 items open their URL in a web view; any other type goes to the detail page
            // through the static DataHolder.selectedInfo, which must be set before the launch.
            if (data != null && data.getType() == 2) {
                WebViewActivity.start(data.getUrl(), data.getTitle(), mActivity);
            } else {
                DataHolder.selectedInfo = data;
                IndexActivity.launch(mActivity, (short) 5);
            }

        }
    }

    @Override
    public void onTaskBack(short stateCode) {

        hideProgressDialog();
        refreshLayout.setRefreshing(false);
        if (TaskCode.getTaskId(stateCode) == CMD_INFO_LIST) {
            List<InfoItem> infos = infoTask.getList();
            // Page 1 builds a fresh adapter, dropping earlier pages, or shows the empty view when
            // nothing came back; later pages append and ignore empty results.
            if (pageNumber == 1) {
                if (infos != null && infos.size() > 0) {
                    listPage.showEmpty(false);
                    infoAdapter = new InfoAdapter(infos);
                    listView.setAdapter(infoAdapter);
                } else {
                    listPage.showEmpty(true);
                }
            } else {

                if (infos != null && infos.size() > 0) {
                    infoAdapter.addData(infos);
                }
            }

            // Items are shown even when the status is not 100, but pageNumber stays put, so the
            // next load asks for the same page again.
            if (infoTask.status != 100) {
                toast(infoTask.message);
            } else {
                pageNumber++;
            }
        }

    }

    /**
     * 加载消息列表
     */
    private void loadInfo() {
        infoTask = new InfoListTask(this, CMD_INFO_LIST, pageNumber);
        infoTask.start();

    }
}

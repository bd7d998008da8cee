/*
 * Shows a paged list of lives, filtered by the subject at subjectIndex in LiveManager's subjects
 * and by a playback-only checkbox. loadList cancels any running list request and starts a new one
 * with task id 50 for the current subject, flag and pageIndex. onTaskBack replaces the list for
 * page 1 or appends for later pages, then advances pageIndex. Loads are started by a pull refresh,
 * a checkbox change, or onResume when the subject changed or LiveManager.shouldRefresh returns
 * true. An item tap publishes the item in LiveManager.selectedItem and sends event 3, and onClose
 * resets LiveManager and cancels both requests.
 */
package com.belrefen.zhibo.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.StringUtils;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.LiveManager;
import com.belrefen.zhibo.adapter.ZhiboItemAdapter;
import com.belrefen.zhibo.model.LiveInfo;
import com.belrefen.zhibo.request.BespeakLiveRequest;
import com.belrefen.zhibo.request.LiveListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 */
public class LiveListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskListener, UiEventListener {

    private TextView subjectText;
    private CheckBox playbackCheckBox;

    private EmptyController listHelper;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;

    private ZhiboItemAdapter adapter;

    private List<LiveInfo> liveList = new ArrayList<>();

    /**
     * An index into LiveManager's subject list. It is replaced in onResume when a different
     * non-negative selectedSubject appears.
     */
    private int subjectIndex = 0;
    /**
     * The next page to request. It starts at 1, is reset to 1 for each fresh load, and rises by
     * one after each non-null successful page.
     */
    private int pageIndex = 1;
    private boolean playbackOnly;
    /**
     * The first page-1 load calls startRefresh. Later page-1 loads only turn the spinner on.
     */
    private boolean firstLoad = true;

    private LiveListRequest listTask;
    private BespeakLiveRequest bookTask;

    private LiveInfo selectedLive;

    private void loadList() {
        // Cancels the old request so that only one list request runs at a time.
        if (listTask != null) {
            listTask.cancel();
        }

        // The spinner is shown only for page 1 loads, because later pages are reached by the
        // pull-up gesture.
        if (pageIndex == 1) {
            if (firstLoad) {
                refreshLayout.startRefresh(mActivity);
                firstLoad = false;
            } else {
                refreshLayout.setRefreshing(true);
            }
        }
        listTask = new LiveListRequest(this, (short) 50,
                LiveManager.getInstance().getSubjects().get(subjectIndex).getId(), playbackOnly, pageIndex);
        listTask.start();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {
        // Any other direction keeps pageIndex, so the request fetches the page after the last one
        // loaded.
        if (direction == 1) {
            pageIndex = 1;
        }
        loadList();
    }

    @Override
    protected final int getBody() {
        return R.layout.zb_fm_list;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        int id = button.getId();
        if (id == R.id.zb_playback_checkbox) {
            // Switching the filter starts again from page 1.
            playbackOnly = checked;
            pageIndex = 1;
            loadList();
        }
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.gen_btn_topleft) {
            finish();
        } else if (viewId == R.id.gen_btn_topright) {
            sendUIEvent((short) 9);
        } else if (viewId == R.id.zb_subject_name) {
            sendUIEvent((short) 5);
        }
    }

    @Override
    public void onClose() {
        LiveManager.reset();
        StringUtils.cancelTasks(listTask, bookTask);
    }

    @Override
    public final void onInit() {
        addBackImage();
        addRightText(R.string.gen_helper).setOnClickListener(this);
        setTitle(getString(R.string.zb_list_title));

        root.findViewById(R.id.gen_empty_data_container).setOverScrollMode(View.OVER_SCROLL_NEVER);

        subjectText = (TextView) root.findViewById(R.id.zb_subject_name);
        subjectText.setOnClickListener(this);

        playbackCheckBox = (CheckBox) root.findViewById(R.id.zb_playback_checkbox);
        playbackCheckBox.setOnCheckedChangeListener(this);

        listHelper = new EmptyController();
        listHelper.init(root);
        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        // pull down reloads page 1, pull up loads the next page
        refreshLayout.setDirection(0);
        listView = listHelper.getListView();
        listView.setDividerHeight(0);

        adapter = new ZhiboItemAdapter(liveList);
        adapter.setUIEventListener(this);

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(new ColorDrawable(0));

        LiveManager.lastRefreshTime = 0;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position,
                                  long id) {
        // The cast assumes every adapter item is a LiveInfo. nextAction is set to 3 together with
        // the selection before event 3 is sent.
        LiveInfo info = (LiveInfo) adapterView.getItemAtPosition(position);

        LiveManager.getInstance().selectedItem = info;
        LiveManager.nextAction = 3;

        sendUIEvent((short) 3);
    }

    @Override
    public final void onResume() {
        super.onResume();

        int newSubIndex = LiveManager.getInstance().selectedSubject;
        // A negative selectedSubject or the same index keeps the current subject. A new index
        // zeroes lastRefreshTime.
        if (newSubIndex >= 0
                && newSubIndex != subjectIndex) {
            subjectIndex = newSubIndex;
            LiveManager.lastRefreshTime = 0;
        }
        subjectText.setText(LiveManager.getInstance().getSubjects().get(subjectIndex).getName());

        // A refresh always reloads from page 1.
        if (LiveManager.shouldRefresh()) {
            pageIndex = 1;
            loadList();
        }
    }

    @Override
    public final void onTaskBack(short flag) {
        // The spinner is stopped for every result, including task id 100.
        refreshLayout.setRefreshing(false);

        short command = TaskCode.getTaskId(flag);
        flag = TaskCode.getResult(flag);
        if (command == 50) {
            if (listTask != null) {
                switch (flag) {
                    // Result 8192 sends UI event 4 and leaves the list unchanged.
                    case 8192:
                        sendUIEvent((short) 4);
                        break;
                    case 0:
                        ArrayList<LiveInfo> newList = listTask.liveList;
                        // A null list leaves pageIndex as it was, so the next load requests the
                        // same page again.
                        if (newList != null) {
                            if (pageIndex == 1) {
                                listHelper.showEmpty(false);
                                adapter.clearData(); adapter.addData(newList);
                            } else {
                                adapter.addData(newList);
                            }
                            // For example, a successful page 1 replaces the items and sets
                            // pageIndex to 2. The next pull-up then fetches page 2 and appends it.
                            pageIndex++;
                        }
                        break;
                    default:
                        // A failure on page 1 clears the list and shows the empty text. On later
                        // pages the loaded items stay, and only the message is shown.
                        if (pageIndex == 1) {
                            adapter.clearData();

                            listHelper.setEmptyText(R.string.zb_home_live_empty);
                            listHelper.showEmpty(true);
                        }
                        toast(listTask.message);
                        break;
                }
                // With listTask cleared, any further id-50 callback skips this branch until
                // loadList starts a new request.
                listTask = null;
            }
        } else if (command == 100) {
            hideProgressDialog();

            // A successful result with a selected live calls toggleStatus(true) on it, increments
            // its booking count and redraws the list.
            if (flag == 0 && selectedLive != null) {
                selectedLive.toggleStatus(true);
                selectedLive.countBespeak++;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void update(short event, Object... args) {

    }

}

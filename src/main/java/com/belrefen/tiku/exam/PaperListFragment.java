/*
 * Lists the user's custom papers 20 at a time through FreePaperListTask, appending pages as it
 * goes. Adapter rows call update() with an action type and a FreePaper to start, continue or view
 * the report of a paper. Start and continue run a task whose result goes to AppState.startPaper.
 * Continuing sets AppState.refreshFreePapers, which makes onResume reload the list from page 1.
 */
package com.belrefen.tiku.exam;

import android.view.View;
import android.widget.ListView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.Analytics;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.FreePaperAdapter;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.FreePaper;
import com.belrefen.tiku.task.ContinuePaperTask;
import com.belrefen.tiku.task.FreePaperListTask;
import com.belrefen.tiku.task.PaperTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;

public class PaperListFragment extends BaseFragment2 implements
        SwipeRefreshLayout.OnRefreshListener, TaskListener, UiEventListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private EmptyController listHelper;

    private FreePaperListTask task;

    private FreePaperAdapter adapter;

    /**
     * The next page to request. It is reset to 1 by a direction-1 refresh or a flagged resume, and
     * goes up by one after each non-empty result.
     */
    private int page = 1;

    @Override
    public void onRefresh(SwipeRefreshLayout srfl, int direction) {
        // Any other direction keeps page, so the next page is loaded.
        if (direction == 1) {
            page = 1;
        }
        loadPapers();
    }

    private void loadPapers() {
        refreshLayout.startRefresh(mActivity);
        // The running list task is cancelled before it is replaced, and onTaskBack reads its
        // result from whichever task this field holds.
        if (task != null) {
            task.cancel();
        }
        task = new FreePaperListTask(this,
                UI_REFRESH, 20, page);
        task.start();
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_free_combo_paper;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topright) {
            finish();
        } else if (id == R.id.gen_btn_topleft) {
            // UI event 1040 is sent before this screen finishes.
            sendUIEvent((short) 1040);
            finish();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // All three tasks are cancelled before AppState is reset.
        StringUtils.cancelTasks(task, continueTask, startTask);
        AppState.getInstance().reset();
    }

    @Override
    public void onInit() {
        setTitle(R.string.tk_free_combo_paper);
        addBackImage();
        addRightText(R.string.tk_new_paper).setOnClickListener(this);
        Analytics.onEvent(mActivity, "tkFree");
        listHelper = new EmptyController();
        listHelper.init(root);
        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        listView = listHelper.getListView();
        adapter = new FreePaperAdapter();
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        loadPapers();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppState.getInstance().refreshFreePapers) {
            // The flag is cleared before loading, so one flagged resume causes only one reload.
            AppState.getInstance().refreshFreePapers = false;
            page = 1;
            loadPapers();
        }
    }

    @Override
    public void onTaskBack(short taskId) {

        short error = TaskCode.getResult(taskId);
        switch (TaskCode.getTaskId(taskId)) {
            case UI_REFRESH:
                refreshLayout.setRefreshing(false);
                switch (error) {
                    case 0:
                        // Page 1 replaces the adapter data and hides the empty view, while later
                        // pages are appended. For example, a full first page moves page to 2. An
                        // empty result leaves page unchanged and sets the refresh direction to 1.
                        if (task.result != null && task.result.size() > 0) {
                            if (page == 1) {
                                listHelper.showEmpty(false);
                                adapter.setData(task.result);
                            } else {
                                adapter.addAll(task.result);
                            }
                            page++;
                            refreshLayout.setDirection(0);
                        } else {
                            refreshLayout.setDirection(1);
                        }
                        break;
                    case 4096:
                        // On the first page this result clears the list and shows the empty text;
                        // on later pages only the message is shown.
                        if (page == 1) {
                            adapter.clear();
                            listHelper.setEmptyText(R.string.tk_empty_not_has_papers);
                            listHelper.showEmpty(true);

                        }
                        toast(task.message);
                        break;
                    default:
                        showError(task.message, error);
                        break;
                }
                break;
            // 101 and 103 are the ids given to PaperTask and ContinuePaperTask in update().
            case 101:
                hideProgressDialog();
                switch (error) {
                    case 0:
                        AppState.getInstance().startPaper(startTask.paper, this);
                        break;
                    default:
                        showError(startTask.message, error);
                        break;
                }
                break;
            case 103:
                hideProgressDialog();
                switch (error) {
                    case 0:
                        AppState.getInstance().startPaper(continueTask.result, this);
                        break;
                    default:
                        showError(continueTask.message, error);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hold the running start and continue tasks, whose results onTaskBack reads.
     */
    private PaperTask startTask;
    private ContinuePaperTask continueTask;

    @Override
    public void update(short type, Object... args) {
        // The only argument accepted is a single FreePaper; any other input is ignored.
        if (null == args || 1 != args.length) {
            return;
        }
        Object obj = args[0];
        if (!(obj instanceof FreePaper)) {
            return;
        }
        FreePaper paper = (FreePaper) obj;
        switch (type) {
            case 1:// 开始
                showProgressDialog();
                // PaperTask gets 0 and the paper id as a string.
                startTask = new PaperTask(this,
                        (short) 101, 0, "" + paper.getId());
                startTask.start();
                break;

            case 2:// 报告
                // The report fields are set in AppState before UI event 5 with targetPage 7, so
                // whatever handles the event can read them.
                AppState.getInstance().reportSource = 2;
                AppState.getInstance().reportId = paper.getRecordId();
                AppState.getInstance().paperTitle = paper.getTitle();
                AppState.targetPage = 7;
                sendUIEvent((short) 5);
                break;

            case 3:// 继续
                showProgressDialog();
                continueTask = new ContinuePaperTask(this,
                        (short) 103, paper.getId());
                continueTask.start();
                // Set so that onResume reloads the list from page 1 when this screen is shown
                // again.
                AppState.getInstance().refreshFreePapers = true;
                break;

            default:
                break;
        }

    }

    /**
     * Same mapping as in the list callback: 4096 shows the given text, 8192 shows the logout text
     * and sends UI event 100, and anything else shows a network error.
     */
    private void showError(String text, int error) {
        switch (error) {
            case 4096:
                toast(text);
                break;
            case 8192:
                toast(R.string.gen_logout);
                sendUIEvent((short) 100);
                break;
            default:
                toast(R.string.gen_network_error);
                break;
        }
    }

    /**
     * Id of the list task; it must differ from 101 and 103 so each case in onTaskBack is matched.
     */
    private static final short UI_REFRESH = 100;
}

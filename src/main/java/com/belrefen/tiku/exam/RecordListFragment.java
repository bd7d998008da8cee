/*
 * Shows a paged list of answer records for one fixed list type, optionally filtered by a question
 * type picked in QuestionTypeContainer. reload resets to page 1 and starts ListTask. A pull with
 * direction 1 reloads, direction 2 fetches the next page, and choosing a type reloads with that
 * filter. Tapping a row starts DetailTask for that record. On success its questions go to the
 * RecordListener, with isErrors true only for list type 2. Both tasks report to onTaskBack, told
 * apart by task id 1 or 2.
 */
package com.belrefen.tiku.exam;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.QuestionAdapter;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.task.DetailTask;
import com.belrefen.tiku.task.ListTask;
import com.belrefen.tiku.widget.QuestionTypeContainer;
import com.belrefen.util.task.TaskListener;

import java.util.List;

public class RecordListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, QuestionTypeContainer.OnItemChangeListener, TaskListener {

    /**
     * Implemented by the host, RecordFragment here, which turns chosen records into navigation and
     * passes logout on.
     */
    interface RecordListener {
        void onRecordsChosen(List<AnswerRecord> records, boolean isErrors);

        void onLogout();
    }

    private QuestionTypeContainer typeContainer;
    private TextView infoText;
    private EmptyController frameHelper;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private QuestionAdapter adapter;

    private ListTask listTask;
    private DetailTask detailTask;

    /**
     * One-based number of the next page to request.
     */
    private int page = 1;
    /**
     * Fixed by the constructor. It is sent with every ListTask and decides the isErrors flag given
     * to the listener.
     */
    private int listType;
    /**
     * Null until onItemChanged first runs. ListTask receives it as it is.
     */
    private QuestionType currentType;
    private View identifyView;

    private RecordListener listener;

    public RecordListFragment(final int type) {
        listType = type;
    }

    @Override
    protected int getBody() {
        return R.layout.tk_record_item;
    }

    @Override
    public void onInit() {
        typeContainer = (QuestionTypeContainer) root.findViewById(R.id.tk_record_qt_container);
        typeContainer.setOnItemChangeListener(this);
        infoText = (TextView) root.findViewById(R.id.tk_question_type_text);
        identifyView = root.findViewById(R.id.tk_record_identify);

        frameHelper = new EmptyController();
        frameHelper.init(root);
        refreshLayout = frameHelper.getRefreshLayout();
        // Starts at direction 0, the state in which pulls are reported to onRefresh.
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);

        listView = frameHelper.getListView();
        listView.setOnItemClickListener(this);
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The first page is requested as soon as the views are ready.
        reload();
    }

    private void requestList(final boolean isRefresh) {
        // Only the first page starts the spinner.
        if (page == 1) {
            refreshLayout.startRefresh(mActivity);
        }
        // The previous list request is cancelled first, so a late reply cannot mix pages or
        // filters.
        StringUtils.cancelTasks(listTask);

        listTask =
                new ListTask(this, (short) 1, listType, page, currentType, isRefresh);
        listTask.start();
    }

    public void reload() {
        page = 1;
        requestList(true);
    }

    @Override
    public void onRefresh(final SwipeRefreshLayout view, final int direction) {
        // Direction 1 restarts at page 1 and direction 2 loads the next page. Other directions do
        // nothing.
        if (direction == 1) {
            reload();
        } else if (direction == 2) {
            requestList(false);
        }
    }

    @Override
    public void onItemChanged(final QuestionTypeContainer container, final QuestionType type) {
        currentType = type;
        // The colour strip and label follow the chosen type. The reload then restarts at page 1
        // with the new filter.
        identifyView.setBackgroundColor(currentType.getColor());
        infoText.setText(type.getName());
        reload();
    }

    @Override
    public void onTaskBack(final short taskCode) {
        // The task id is the code passed to the task (1 for list, 2 for detail); the result
        // code is checked inside each case.
        int taskId = TaskCode.getTaskId(taskCode);
        short result = TaskCode.getResult(taskCode);

        switch (taskId) {

            case 1: {
                refreshLayout.setRefreshing(false);
                if (listTask != null) {
                    switch (result) {
                        case 0: {
                            if (listTask.types != null) {
                                typeContainer.setVisibility(View.VISIBLE);
                                typeContainer.setTypes(listTask.types);
                                // With no type chosen yet, type id 1 is selected. Otherwise the
                                // current selection is kept when the type list is rebuilt.
                                typeContainer.setSelectedType(currentType == null ? 1
                                        : currentType.getTypeId());
                            }

                            List<AnswerRecord> records = listTask.records;
                            // Any non-null list, even an empty one, counts as a page and advances
                            // page. Only a null list shows the empty view, and only on page 1.
                            if (records != null) {
                                if (page == 1) {
                                    adapter.setData(records);
                                    frameHelper.showEmpty(false);
                                } else {
                                    adapter.addAll(records);
                                }
                                page++;
                            } else if (page == 1) {
                                // The type bar is hidden only when neither types nor records came
                                // back.
                                if (listTask.types == null) {
                                    typeContainer.setVisibility(View.GONE);
                                }
                                adapter.clear();
                                frameHelper.showEmpty(true);
                            }
                            break;
                        }
                        case 0x1000:
                            toast(listTask.message);
                            break;
                        case 0x2000:
                            // On a logged-out result the account is logged out here first, then
                            // the listener is told so the host can react.
                            AccountManager.getInstance().logout(mActivity);
                            toast(R.string.gen_logout);
                            if (listener != null) {
                                listener.onLogout();
                            }
                            break;
                        case 0x4000:
                            toast(R.string.gen_network_error);
                            break;
                        default:
                            break;
                    }
                    // Cleared so that a repeated reply for this request is ignored.
                    listTask = null;
                }
                break;
            }

            case 2: {
                hideProgressDialog();
                // Status 100 is the success value checked for the detail request. Any other status
                // toasts the task's message.
                if (detailTask.status == 100) {
                    List<AnswerRecord> stems = detailTask.questions;
                    if (stems != null && stems.size() > 0 && listener != null) {
                          // isErrors is true only when this list's type is 2.
                          listener.onRecordsChosen(stems, listType == 2);
                    }
                } else {
                    toast(detailTask.message);
                }
                detailTask = null;
                break;
            }

            default:
                break;
        }
    }

    public void setListener(final RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final AnswerRecord stem = adapter.getItem(position);
        showProgressDialog();
        // An earlier tap's request is cancelled, so each callback reads its own detailTask.
        StringUtils.cancelTasks(detailTask);
        // Task code 2 routes the reply to the detail case in onTaskBack, and the request carries
        // the tapped record's id.
        detailTask = new DetailTask(this, (short) 2, stem.getId());
        detailTask.start();
    }
}

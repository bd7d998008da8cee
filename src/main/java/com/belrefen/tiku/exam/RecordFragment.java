/*
 * Shows three record views in a ViewFlipper chosen by a segmented control: child 0 holds a
 * favourites list fragment, child 1 a wrong-question fragment, and child 2 a paged exam-history
 * list that RecordListTask fills. Tapping a history row, or an event from its adapter, first
 * stores the record in the shared AppState through buildParam. It then either starts a task to
 * load a paper or report, or sets AppState.targetPage and sends UI event 5 at once. Replies from
 * the four tasks come back to onTaskBack, which splits each code into a task id (2, 4, 8 or 16)
 * and a result, and on success hands the task output to AppState. The page field holds the next
 * history page to request.
 */
package com.belrefen.tiku.exam;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.ui.ActionSheet;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.adapter.RecordAdapter;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.data.ExamHistoryData;
import com.belrefen.tiku.model.ExamParam;
import com.belrefen.tiku.task.PaperStartTask;
import com.belrefen.tiku.task.PaperTask;
import com.belrefen.tiku.task.RecordListTask;
import com.belrefen.tiku.task.StartTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * Acts as the listener for its own controls, the refresh layout, the favourites child, the tasks
 * and the adapter, so every navigation decision in this screen comes back through this class.
 */
public class RecordFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, RecordListFragment.RecordListener, TaskListener,
        UiEventListener {

    protected RelativeLayout titleBar;

    private SegmentedRadioGroup segGroup;
    private ViewFlipper flipper;
    private EmptyController helper;
    private SwipeRefreshLayout refreshLayout;
    private ExpandableListView listView;
    private RecordAdapter adapter;

    /**
     * Stays null until the first history page arrives, and onCheckedChanged uses that null to
     * decide whether to fetch. Later pages are appended to this same list, which the adapter also
     * holds.
     */
    private List<ExamHistoryData> recordData;
    private RecordListFragment frFavor;
    private WrongQuestionsFragment frWrong;
    private RecordListTask recordTask;
    /**
     * The task fields outlive their start calls so that onTaskBack can read their message and
     * output, and onClose can cancel them.
     */
    private PaperTask detailTask;
    private PaperStartTask continueTask;
    private StartTask startTask;

    /**
     * One-based number of the next history page to request.
     */
    private int page = 1;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The favourites id shows child 0 and the wrong-question id shows child 1. Any other
        // checked id falls through to the history list at child 2.
        if (checkedId == R.id.tk_radio_favor) {
            flipper.setDisplayedChild(0);
        } else if (checkedId == R.id.tk_radio_wrong) {
            flipper.setDisplayedChild(1);
        } else {
            // History is fetched only the first time it is shown through the tabs, and later
            // switches reuse recordData. onResume is what refreshes it.
            if (recordData == null) {
                requestRecord();
            }
            flipper.setDisplayedChild(2);
        }
    }

    /**
     * Shows the refresh spinner and cancels any list request still running, so only the newest
     * reply is handled. It then asks for the current page under task code 2. Callers that want a
     * fresh list set page to 1 first.
     */
    private void requestRecord() {
        refreshLayout.startRefresh(mActivity);
        StringUtils.cancelTasks(recordTask);
        recordTask = new RecordListTask(this, (short) 2, page);
        recordTask.start();
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_record;
    }

    @Override
    public void onInit() {
        titleBar = (RelativeLayout) root.findViewById(R.id.rl_record_title);
        // extend the title bar below the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
            // For example, with a 48-pixel title bar and a 24-pixel status bar, the bar becomes 72
            // pixels tall with 24 pixels of top padding, so its content sits below the status bar.
            layoutParams.height = (int) getResources().getDimension(com.belrefen.common.R.dimen.gen_height_titlebar)
                    + getStatusBarHeight();
            titleBar.setLayoutParams(layoutParams);
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        segGroup = (SegmentedRadioGroup) root.findViewById(R.id.tk_segment_group);
        segGroup.setOnCheckedChangeListener(this);

        flipper = (ViewFlipper) root.findViewById(R.id.tk_record_flipper);

        // EmptyController wraps the history area and supplies both the refresh layout and the list
        // view used for the history rows.
        helper = new EmptyController();
        helper.init(root.findViewById(R.id.tk_exam_layout));
        refreshLayout = helper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        listView = helper.getListView();

        // The favourites child gets list type 3, so the records it chooses reach onRecordsChosen
        // with isErrors false.
        frFavor = new RecordListFragment(3);
        frFavor.setListener(this);
        frWrong = new WrongQuestionsFragment(2);
        frWrong.setListener(this);

        // Both children are added in one transaction, so both flipper frames have content
        // whichever tab is showing.
        getChildFragmentManager().beginTransaction().add(R.id.tk_exam_favor_frame, frFavor).add(R.id.tk_exam_wrong_frame, frWrong).commit();

        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

        // The history list is the starting view.
        flipper.setDisplayedChild(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whichever child is on screen, so data changed on another screen shows up on
        // return.
        int inChild = flipper.getDisplayedChild();

        if (inChild == 2) {
            // Restarting at page 1 makes the next reply replace recordData and the adapter instead
            // of appending to them.
            page = 1;
            requestRecord();
        } else if (inChild == 1) {
            frWrong.reload();
        } else if (inChild == 0) {
            frFavor.reload();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    public void onClose() {
        // Cancels all four tasks so that none reports back after closing, then clears the shared
        // AppState.
        StringUtils.cancelTasks(recordTask, continueTask, detailTask, startTask);
        AppState.getInstance().reset();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        if (parent == listView) {
            // The row position indexes recordData directly.
            final ExamHistoryData data = recordData.get(position);
            // Status 1 counts as finished and offers two buttons, report and redo. Any other
            // status offers only continue.
            final boolean finish = data.getStatus() == 1;

            final String[] titles =
                    finish ? new String[]{
                            getString(R.string.tk_report), getString(R.string.tk_redo)
                    } : new String[]{
                            getString(R.string.tk_continue)
                    };
            ActionSheet.createBuilder(mActivity, getChildFragmentManager())
                    .setCancelable(true)
                    .setCancelableOnTouchOutside(true)
                    .setCancelButtonTitle(getString(R.string.gen_cancel))
                    .setOtherButtonTitles(titles)
                    .setListener(new ActionSheet.ActionSheetListener() {

                        @Override
                        public void onOtherButtonClick(final ActionSheet actionSheet, final int index) {
                            // The index follows the order of titles. For a finished record, 0 is
                            // report and 1 is redo.
                            if (finish) {
                                if (index == 0) {
                                    openRecord(data);
                                } else if (index == 1) {
                                    openPaper(data);
                                }
                            } else {
                                // An unfinished record has only the continue button, so any index
                                // resumes the paper.
                                openPaper(data);
                            }
                        }

                        @Override
                        public void onDismiss(final ActionSheet actionSheet, final boolean isCancel) {
                        }
                    }).show();
        }
    }

    private void openRecord(final ExamHistoryData data) {
        ExamParam param = buildParam(data);

        // This reads the paper type that buildParam has just stored, so buildParam must run first.
        // Type 1 fetches report data first and navigates from case 16 of onTaskBack.
        if (AppState.getInstance().paperType == 1) {
            showProgressDialog();
            startTask =
                    new StartTask(this, (short) 16, param.recordId, 0);
            startTask.start();
        } else {
            // The static targetPage is set before event 5 is sent, so whoever handles event 5 can
            // read the destination.
            AppState.targetPage = 7;
            sendUIEvent((short) 5);
        }
    }

    private void openPaper(final ExamHistoryData hisData) {
        ExamParam param = buildParam(hisData);

        // State 0 resumes through PaperStartTask with the record id (handled in case 8). Any other
        // state loads the paper by paper id only, a new attempt (handled in case 4).
        if (param.state == 0) {
            showProgressDialog();
            continueTask = new PaperStartTask(this, (short) 8, hisData.getMode(), param.recordId, 0);
            continueTask.start();
        } else {
            showProgressDialog();
            // The paper id is passed as a string, built by concatenation.
            detailTask = new PaperTask(this, (short) 4, hisData.getMode(), "" + param.paperId);
            detailTask.start();
        }

    }

    /**
     * Besides returning the param, this stores the param, record id, title and paper type in the AppState
     * singleton, which openRecord and later screens read.
     */
    private ExamParam buildParam(final ExamHistoryData hisData) {
        ExamParam param = new ExamParam();
        param.title = hisData.getTitle();
        param.paperId = hisData.getPaperId();
        param.recordId = hisData.getRecordId();
        param.state = hisData.getStatus();
        AppState.getInstance().pendingPaper = param;
        AppState.getInstance().paperType = hisData.getMode();
        AppState.getInstance().reportId = hisData.getRecordId();
        AppState.getInstance().paperTitle = param.title;
        return param;
    }

    @Override
    public void onTaskBack(final short taskCode) {
        // The task id and the result are both packed in one short, and TaskCode takes them apart.
        short result = TaskCode.getResult(taskCode);
        // Result 0x2000 is handled first, for any task. It clears both spinners and sends event
        // 100, the same event onLogout sends.
        if (result == 0x2000) {
            hideProgressDialog();
            refreshLayout.setRefreshing(false);
            toast(R.string.gen_logout);
            sendUIEvent((short) 100);
            return;
        }
        short task = TaskCode.getTaskId(taskCode);
        // A failed history request still enters the switch, where recordTask.message decides what
        // to show. For any other task, a nonzero result toasts that task's own message and stops.
        // For example, a failed task 8 shows continueTask.message.
        if (result != 0 && task != 2) {
            hideProgressDialog();
            toast(task == 4 ? detailTask.message : task == 8 ? continueTask.message : startTask.message);
            return;
        }
        switch (task) {
            case 2:
                refreshLayout.setRefreshing(false);
                // recordTask is set to null once handled, so a second reply for the same request
                // changes nothing.
                if (recordTask != null) {
                    if (TextUtils.isEmpty(recordTask.message)) {
                        if (recordTask.records != null && recordTask.records.size() > 0) {
                            // Page 1 replaces the data and builds a new adapter. Later pages
                            // append to the existing list and only notify the adapter.
                            if (page == 1) {
                                recordData = recordTask.records;
                                adapter = new RecordAdapter(recordData);
                                adapter.setListener(this);

                                listView.setAdapter(adapter);
                                helper.showEmpty(false);
                            } else {
                                recordData.addAll(recordTask.records);
                                adapter.notifyDataSetChanged();
                            }
                            refreshLayout.setEnabled(true);
                            refreshLayout.setDirection(0);
                            // page advances only on a non-empty page, so an empty result leaves
                            // the next request on the same page.
                            page += 1;
                        } else {
                            toast(getString(R.string.tk_no_more_data));
                            // Direction 0 is set while more pages may follow. Direction 1 is the
                            // value onRefresh treats as a restart from page 1.
                            refreshLayout.setDirection(1);
                        }
                    } else {
                        // The empty view appears only when page 1 fails. A failed later page keeps
                        // the rows already shown.
                        if (page == 1) {
                            helper.showEmpty(true);
                        }
                        toast(recordTask.message);
                        refreshLayout.setDirection(1);
                    }
                    recordTask = null;
                }
                break;
            case 4:
                hideProgressDialog();
                // Hands the loaded paper to AppState, with this fragment as the listener.
                AppState.getInstance().startPaper(detailTask.paper, this);
                break;
            case 8:
                hideProgressDialog();
                AppState.getInstance().startPaper(continueTask.paper, this);
                break;
            case 16:
                hideProgressDialog();
                // Stores the report's full and wrong question lists before navigating to target
                // page 106.
                AppState.getInstance().allRecords = startTask.allQuestions;
                AppState.getInstance().wrongRecords = startTask.wrongQuestions;
                AppState.targetPage = 106;
                sendUIEvent((short) 5);
                break;
            default:
                break;

        }
    }

    @Override
    public void onLogout() {
        sendUIEvent((short) 100);
    }

    @Override
    public void update(final short eventCode, final Object... params) {
        // Event 5 is passed upward unchanged.
        if (eventCode == 5) {
            sendUIEvent((short) 5);
        } else {
            // Every event except 5 carries the ExamHistoryData first. An optional Integer second
            // argument picks a child whose id goes to AppState.reportId; an out-of-range index is
            // ignored.
            ExamHistoryData hisData = (ExamHistoryData) params[0];
            if (params.length >= 2) {
                int index = (Integer) params[1];
                if (index < hisData.getChildren().size()) {
                    AppState.getInstance().reportId = hisData.getChildren().get(index).getId();
                }
            }

            // Events 100 and 102 open the paper and event 101 opens the record. Any other code has
            // no action here.
            switch (eventCode) {
                case 100:
                case 102:
                    openPaper(hisData);
                    break;
                case 101:
                    openRecord(hisData);
                    break;
            }
        }
    }

    @Override
    public void onRecordsChosen(final List<AnswerRecord> stems, final boolean isErrors) {
        // Prepares AppState to review the chosen records with paper type 0 and fixed entry and action
        // codes. Navigation then happens through event 5 with action 103.
        QuestionFragment.removeWrongMode = isErrors;
        AppState.getInstance().paperType = 0;
        AppState.getInstance().entryType = 0;
        AppState.getInstance().mode = 78;
        AppState.getInstance().questionType = 130;
        AppState.getInstance().questionList = stems;

        AppState.targetPage = 103;
        sendUIEvent((short) 5);
    }

    @Override
    public void onRefresh(final SwipeRefreshLayout view, final int direction) {
        // Refreshes from any other layout are ignored.
        if (view == refreshLayout) {
            // Direction 1 restarts from page 1; any other direction requests the next page.
            if (direction == 1) {
                page = 1;
                requestRecord();
            } else {
                requestRecord();
            }
        }
    }
}

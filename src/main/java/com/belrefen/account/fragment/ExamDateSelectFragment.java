/*
 * Lets the user pick study subjects and an exam date, then start learning. onInit fills the
 * subject grid from the cached subject list, or loads the list when the cache is empty. It then
 * starts a date task with id 7, and its callback fills the date list and preselects the first
 * date. Taps either toggle a subject in lstSelectSubject or move the single date selection. The
 * start button sends the chosen subjects and date, clears a settings flag and closes the screen.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.model.ExamDate;
import com.belrefen.account.model.Subject;
import com.belrefen.account.task.ExamDateTask;
import com.belrefen.account.task.SubmitSubjectTask;
import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.DateUtil;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.index.task.SetExamDateTask;
import com.belrefen.util.AppSettings;
import com.belrefen.util.data.HomeDataFactory;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.R;

import java.util.ArrayList;
import java.util.List;

public class ExamDateSelectFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, TaskListener {

    private CommonAdapter examDateAdapter;
    private CommonAdapter subjectAdapter;
    private ExamDateTask examDateTask;
    /**
     * Dates returned by the date task. It stays null until a successful callback, and date taps
     * are ignored while it is empty.
     */
    private List<ExamDate> lstDate;
    /**
     * 选中的科目
     */
    private List<Subject> lstSelectSubject;
    /**
     * 选中的开考时间
     */
    private long selectDate;

    /**
     * Reports false to the base class for this screen.
     */
    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    protected int getBody() {
        return R.layout.fragment_selector_time;
    }

    @Override
    public void onInit() {
        super.onInit();

        root.findViewById(R.id.ac_tv_start_learn).setOnClickListener(this);

        ListView lvDate = (ListView) root.findViewById(R.id.ac_lv_select_exam_date);
        lvDate.setOnItemClickListener(this);
        examDateAdapter = new CommonAdapter(null, R.layout.ac_item_exam_date);
        lvDate.setAdapter(examDateAdapter);

        // Prefers the subjects already held in AppConfig and loads them only when that list is
        // null or empty. The entries are the list's own objects, so their selected flags are reset
        // first to avoid showing an earlier selection.
        List<Subject> lstSubject = AppConfig.subjects;
        if (lstSubject == null || lstSubject.size() == 0) {
            lstSubject = HomeDataFactory.loadSubjects(mActivity);
        }
        for (int i = 0; i < lstSubject.size(); i++) {
            lstSubject.get(i).setSelected(false);
        }

        GridView gvSubject = (GridView) root.findViewById(R.id.ac_gv_select_exam_subjects);
        lstSelectSubject = new ArrayList<Subject>();
        // With no subject id on the account, the first subject is preselected so the selection
        // starts non-empty. With a subject id already set, the prompt and the grid are hidden and
        // the user only picks a date.
        if (StringUtils.isEmpty(AccountManager.getInstance().getSubjectId())) {
            lstSubject.get(0).setSelected(true);
            lstSelectSubject.add(lstSubject.get(0));
        } else {
            root.findViewById(R.id.ac_tv_hint_choose_subject).setVisibility(View.GONE);
            gvSubject.setVisibility(View.GONE);
        }
        gvSubject.setOnItemClickListener(this);
        subjectAdapter = new CommonAdapter(lstSubject, R.layout.ac_item_exam_date);
        gvSubject.setAdapter(subjectAdapter);

        // The dialog stays up until the callback for task id 7 arrives.
        showProgressDialog();
        examDateTask = new ExamDateTask(this, (short) 7);
        examDateTask.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_tv_start_learn:
                // Starting is blocked only when nothing is selected and the account has no subject
                // id. A user whose grid was hidden can go on with an empty selection.
                if (lstSelectSubject.size() < 1 && StringUtils.isEmpty(AccountManager.getInstance().getSubjectId())) {
                    toast(R.string.ac_hint_choose_subject);
                    return;
                }
                // Joins the selected ids with commas and no trailing comma, so ids 3, 5 and 9 give
                // "3,5,9". An empty selection gives "" and no submit task is started.
                String subject = "";
                for (int i = 0; i < lstSelectSubject.size(); i++) {
                    if (i + 1 == lstSelectSubject.size()) {
                        subject += lstSelectSubject.get(i).getId();
                    } else {
                        subject += (lstSelectSubject.get(i).getId() + ",");
                    }
                }
                if (!StringUtils.isEmpty(subject)) {
                    SubmitSubjectTask submitTask = new SubmitSubjectTask(this, (short) 0, subject);
                    submitTask.start();
                }

                // selectDate stays 0 until dates load or one is tapped, so with no date the
                // exam-date task is skipped.
                if (selectDate > 0) {
                    String date = DateUtil.format(selectDate, "yyyy-MM-dd");
                    SetExamDateTask setDate = new SetExamDateTask(date, this, (short) 0);
                    setDate.start();
                }

                // The submit and date tasks use id 0 and are not waited for. The screen closes
                // right after starting them, and any pending date request is cancelled.
                AppSettings.getInstance().setFlag(0x03, false);
                StringUtils.cancelTasks(examDateTask);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int position,
                            long id) {

        // The subject grid and the date list both send taps here, and the item's type decides
        // which selection changes.
        Object obj = listView.getItemAtPosition(position);
        if (obj == null) {
            return;
        }

        if (obj instanceof Subject) {
            Subject subject = (Subject) obj;
            // Toggles and redraws at once, then keeps lstSelectSubject in step. The subject is
            // added only if no entry with the same id is present, and removed when one is.
            subject.setSelected(!subject.isSelected());
            subjectAdapter.notifyDataSetChanged();
            if (subject.isSelected()) {
                boolean add = true;
                for (int i = 0; i < lstSelectSubject.size(); i++) {
                    if (subject.getId() == lstSelectSubject.get(i).getId()) {
                        add = false;
                    }
                }
                if (add) {
                    lstSelectSubject.add(subject);
                }
            } else {
                boolean remove = false;
                for (int i = 0; i < lstSelectSubject.size(); i++) {
                    if (subject.getId() == lstSelectSubject.get(i).getId()) {
                        remove = true;
                    }
                }
                if (remove) {
                    lstSelectSubject.remove(subject);
                }

            }

        } else if (obj instanceof ExamDate) {
            ExamDate tappedDate = (ExamDate) obj;
            // Taps that arrive before the dates have loaded are ignored.
            if (null == lstDate || lstDate.size() <= 0) {
                return;
            }
            // Only one date stays selected: the entry whose date equals the tapped one is marked
            // and stored in selectDate, and every other entry is cleared. Tapping the second of
            // three dates leaves only that one marked.
            for (int index = 0; index < lstDate.size(); index++) {
                ExamDate date = lstDate.get(index);
                if (tappedDate.getDate() == date.getDate()) {
                    date.setSelected(true);
                    selectDate = date.getDate();
                } else {
                    date.setSelected(false);
                }
            }
            examDateAdapter.setData(lstDate);
        }
    }

    @Override
    public void onTaskBack(short code) {
        // The short code carries both the task id and the result, and TaskCode splits them.
        short taskId;
        taskId = TaskCode.getTaskId(code);
        code = TaskCode.getResult(code);
        switch (taskId) {
            case 7:
                hideProgressDialog();
                if (examDateTask == null) {
                    return;
                }
                switch (code) {
                    case 0:
                        // On result 0 the first returned date becomes the default, so starting
                        // without tapping a date still sends one. Any other result shows the
                        // task's message.
                        lstDate = examDateTask.getDates();
                        if (lstDate != null && lstDate.size() > 0) {
                            selectDate = lstDate.get(0).getDate();
                            examDateAdapter.setData(lstDate);
                        }
                        break;
                    default:
                        toast(examDateTask.message);
                        break;
                }
                break;

        }
    }
}

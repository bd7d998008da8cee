/*
 * Drives the left slider, holding a subject list and two buttons. onResume builds the subject
 * adapter on the first resume from AppConfig.subjects or, when that is null or empty, from
 * HomeDataFactory, and only redraws it on later resumes. Choosing a subject stores it in
 * AccountManager and UserPreferences and notifies the host through mUIListener, while the
 * more-function button starts a task whose result URL opens in a web view.
 */
package com.belrefen.home.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.model.Subject;
import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.AbsFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.task.MoreFunctionTask;
import com.belrefen.util.data.HomeDataFactory;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.WebViewActivity;

import java.util.List;
import java.util.Map;

public class SliderLeftFragment extends AbsFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        TaskListener {

    private MoreFunctionTask moreFunctionTask;

    private CommonAdapter subjectAdapter;

    /**
     * Does nothing until onResume has created the adapter; after that it reloads the list from the
     * same sources onResume uses.
     */
    public void refreshSubjects() {
        if (null != subjectAdapter) {
            List<Subject> items = AppConfig.subjects;

            if (null == items || items.size() == 0) {
                items = HomeDataFactory.loadSubjects(mActivity);
            }

            subjectAdapter.setData(items);
        }
    }

    @Override
    protected int getBody() {
        return R.layout.home_fm_slider_left;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.home_tv_more_function:

                // Each tap starts a new task with id 517, handled in onTaskBack.
                moreFunctionTask = new MoreFunctionTask(
                        this, (short) 517);
                moreFunctionTask.start();
                break;

            case R.id.home_tv_weixin:
                AccountActivity
                        .start(mActivity,
                                (short) 19);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StringUtils.cancelTasks(moreFunctionTask);
    }

    @Override
    public void onInit() {
        super.onInit();

        TextView more = (TextView) root
                .findViewById(R.id.home_tv_more_function);
        TextView weixin = (TextView) root.findViewById(R.id.home_tv_weixin);

        more.setOnClickListener(this);
        weixin.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The subject is taken from the adapter's list at the clicked position.
        Subject subject = (Subject) subjectAdapter.getItem(position);
        String subjectId = "" + subject.getId();
        // Ids are compared as strings, so subject id 12 matches a stored "12"; on a match nothing
        // is saved and update 4081 is not sent.
        if (!subjectId.equals(AccountManager.getInstance().getSubjectId())) {
            String subjectName = subject.getName();
            AccountManager.getInstance().setSubjectId(subjectId);
            AccountManager.getInstance().setSubjectName(subjectName);
            UserPreferences.saveSubjectId(mActivity, subjectId);
            UserPreferences.saveSubjectName(mActivity, subjectName);
            // The list is redrawn after the new id is stored, then the host gets update 4081.
            subjectAdapter.notifyDataSetChanged();

            if (null != mUIListener) {
                mUIListener
                        .update((short) 4081);
            }
        }

        // The analytics event and update 255 happen on every click, including a click on the
        // subject already selected.
        Map<String, String> map = new ArrayMap<>();
        map.put("subjectName", subject.getName());
        Analytics.onEventWithMap(mActivity, "SelectSubject", map);
        // 通知主activity跟新数据
        if (null != mUIListener) {
            mUIListener.update((short) 255);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter and list wiring are created on the first resume only; later resumes just
        // redraw the existing list.
        if (null == subjectAdapter) {

            List<Subject> items = AppConfig.subjects;

            if (null == items || items.size() == 0) {
                items = HomeDataFactory.loadSubjects(mActivity);
            }

            subjectAdapter = new CommonAdapter(
                    items,
                    R.layout.home_item_left_subject);
            ListView subjects = (ListView) root
                    .findViewById(R.id.home_lv_subjects);

            subjects.setSelector(com.belrefen.media.R.color.transparent);
            subjects.setOnItemClickListener(this);
            subjects.setAdapter(subjectAdapter);
        } else {
            subjectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskBack(short taskID) {
        short taskType = TaskCode.getTaskId(taskID);
        short taskResult = TaskCode.getResult(taskID);
        switch (taskType) {
            case 517:
                // Result 0 opens the returned URL, 1 << 12 shows the task's message, 1 << 13 shows
                // the logout text, logs out and starts a fresh task with the same id, and any
                // other result shows the network error text.
                switch (taskResult) {
                    case 0:
                        if (moreFunctionTask != null) {
                            WebViewActivity.start(moreFunctionTask.getResult(), getActivity());
                        }
                        break;

                    case 1 << 12:
                        toast(moreFunctionTask.message);
                        break;
                    case 1 << 13:
                        toast(com.belrefen.media.R.string.gen_logout);
                        AccountManager.getInstance().logout(mActivity);
                        moreFunctionTask = new MoreFunctionTask(
                                SliderLeftFragment.this,
                                (short) 517);
                        moreFunctionTask.start();
                        break;
                    default:
                        toast(com.belrefen.media.R.string.gen_network_error);
                        break;
                }
        }
    }
}

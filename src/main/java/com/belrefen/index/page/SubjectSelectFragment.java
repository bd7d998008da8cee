/*
 * Shows the subjects from AppConfig.subjects as a popup and records the user's choice. Tapping a
 * row saves a changed subject id and name to AccountManager and UserPreferences and clears
 * AppSettings flag 3. It then logs the pick to Analytics and closes. Tapping the surrounding
 * container closes with a fade, and rows are drawn by the inner SubjectAdapter.
 */
package com.belrefen.index.page;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.model.Subject;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.AppSettings;
import com.ixberix.tiku.zcsws.R;

import java.util.List;
import java.util.Map;

public class SubjectSelectFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LinearLayout containerLayout;
    private ListView subjectList;
    private List<Subject> subjects;
    private SubjectAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_container:
                finish();
                // The fade is set right after finish so it replaces the default closing animation.
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getBody() {
        return R.layout.home_fm_select_subject;
    }

    @Override
    public void onInit() {

        subjects = AppConfig.subjects;
        // With no subjects to offer the page closes at once and returns before any view is bound.
        if (subjects == null || subjects.size() == 0) {
            finish();
            return;
        }

        containerLayout = (LinearLayout) root.findViewById(R.id.dialog_container);
        containerLayout.setOnClickListener(this);
        subjectList = (ListView) root.findViewById(R.id.subjects_list);
        subjectList.setOnItemClickListener(this);

        adapter = new SubjectAdapter(subjects);
        subjectList.setAdapter(adapter);

        View triangle = root.findViewById(R.id.home_vw_triangle);

        GradientDrawable bg = new GradientDrawable();
        // The colour is ARGB, black at alpha 0x4A out of 0xFF, giving a translucent backdrop; the
        // 8dp corner radius is scaled to pixels by AppConfig.density.
        bg.setColor(0x4A000000);
        bg.setCornerRadius(8 * AppConfig.density);
        subjectList.setBackgroundDrawable(bg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) triangle.getLayoutParams();
            // From KitKat the triangle is moved down by the status bar height plus 38dp. Example:
            // a 50px status bar at density 2 gives 50 + 76 = 126px.
            params.topMargin = (int) (getStatusBarHeight() + 38 * AppConfig.density);
            triangle.setLayoutParams(params);
        }
    }

    class SubjectAdapter extends BaseListAdapter<Subject> {

        private int defaultTextColor = 0xff555555;
        private int selectedSubjectId;

        public SubjectAdapter(List<Subject> data) {
            super(data);
            defaultTextColor = getResources().getColor(com.belrefen.media.R.color.gen_default);

            try {
                // A subject id that is not numeric leaves selectedSubjectId at 0.
                selectedSubjectId = Integer.parseInt(AccountManager.getInstance().getSubjectId());
            } catch (NumberFormatException e) {
            }

        }

        @Override
        protected int getItemLayout(int type) {
            return R.layout.home_item_subject;
        }

        @Override
        protected void bindItem(View v, int position) {
            TextView textView = (TextView) v;
            // Each row view is cast straight to TextView, so the row layout's root must be a
            // TextView; text is set to 15sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText(list.get(position).getName());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 选中的科目有变化
        Subject subject = subjects.get(position);
        // The id is compared as a string with the stored one, so only a real change rewrites the
        // account, the saved preferences and the flag.
        String subjectId = "" + subject.getId();
        if (!subjectId.equals(AccountManager.getInstance().getSubjectId())) {
            String subjectName = subject.getName();
            AccountManager.getInstance().setSubjectId(subjectId);
            AccountManager.getInstance().setSubjectName(subjectName);

            UserPreferences.saveSubjectId(mActivity, subjectId);
            UserPreferences.saveSubjectName(mActivity, subjectName);

            AppSettings.getInstance().setFlag(3, false);
        }

        // The analytics event is sent on every pick, whether or not the subject changed.
        Map<String, String> param = new ArrayMap<String, String>();
        param.put("subjectName", subject.getName());
        Analytics.onEventWithMap(mActivity, "SelectSubject", param);

        finish();
    }

}

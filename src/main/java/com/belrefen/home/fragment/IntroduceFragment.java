/*
 * Shows the consultation screen, made of a list filled by an intro adapter plus a teacher photo
 * and name, where any of these taps leads to the same consult action. onInit wires the list and
 * both views to this fragment as listener and restyles the inherited title bar. openConsult then
 * picks the in-app service or a web view from the account settings and logs an analytics event.
 */
package com.belrefen.home.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.home.adapter.UdeskIntroAdapter;
import com.belrefen.util.ui.BaseFragment;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.WebViewActivity;

public class IntroduceFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private ListView consultListView;

    private UdeskIntroAdapter consultAdapter;

    @Override
    protected int getBody() {
        return R.layout.udesk_fm_introduce;
    }

    @Override
    public void onClick(View v) {
        // Only the teacher photo and name are registered to this listener in onInit, so any other
        // id falls through and does nothing.
        switch (v.getId()) {
            case R.id.udesk_teacher_photo:
            case R.id.udesk_teacher_name:
                openConsult();
                break;

            default:
                break;
        }
    }

    @Override
    public void onInit() {
        setTitle(R.string.option_zixun);

        consultListView = (ListView) root.findViewById(R.id.udesk_listview);
        consultListView.setOnItemClickListener(this);

        consultAdapter = new UdeskIntroAdapter(getActivity());
        consultListView.setAdapter(consultAdapter);

        // The title bar and its text are inherited fields, restyled here after the list is set up.
        titleBar.setBackgroundResource(com.belrefen.media.R.drawable.gen_maincolor_gradient_rectangle);
        mTitleText.setTextColor(getResources().getColor(com.belrefen.media.R.color.white));

        root.findViewById(R.id.udesk_teacher_photo)
                .setOnClickListener(this);
        root.findViewById(R.id.udesk_teacher_name)
                .setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openConsult();
    }

    /**
     * consultMode 1 opens the in-app consult. Otherwise the consult URL opens in a web view only
     * when it is not empty.
     */
    private void openConsult() {
        if (AccountManager.getInstance().consultMode == 1) {
            StringUtils.openService(mActivity);
        } else if (!StringUtils.isEmpty(AccountManager.getInstance().consultUrl)) {
            WebViewActivity.start(
                    AccountManager.getInstance().consultUrl,
                    mActivity);
        }

        // The event is logged on every call, even when neither branch opened anything because the
        // URL was empty.
        Analytics.onEvent(mActivity, "Zixun");
    }
}

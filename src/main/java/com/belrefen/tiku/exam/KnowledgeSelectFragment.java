/*
 * Shows the knowledge list from AppState.knowledges in a panel over a dimmed area, with check
 * state kept on each Knowledge item. Confirming writes the checked ids to AppState.knowledgeIds as
 * a comma-separated list. Tapping the dimmed area unchecks every item and closes the screen. The
 * panel's top margin starts at half the screen height and follows the DragView while it is
 * dragged.
 */
package com.belrefen.tiku.exam;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.KnowledgeAdapter;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.Knowledge;
import com.belrefen.tiku.widget.DragView;
import com.belrefen.util.ui.view.RoundRectButton;

import java.util.List;

public class KnowledgeSelectFragment extends BaseFragment implements
        View.OnClickListener {

    private LinearLayout dimLayout;
    private View contentView;
    private DragView dragView;
    private RoundRectButton clickSureBtn;

    private ListView knowledgeListView;
    private List<Knowledge> dataList;
    /**
     * Base top margin for the panel. It starts at half the screen height and is replaced at the
     * end of each drag, so the next drag is offset from where the panel was left.
     */
    private int halfScreenHeight;

    @Override
    protected int getBody() {
        return R.layout.tk_fm_free_combo_select_icid;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tk_fc_layout) {
            // dataList is the same list object as AppState.knowledges, so clearing checks here
            // also clears them for anyone else holding that list.
            for (Knowledge d : dataList) {
                d.setChecked(false);
            }
            finish();
        } else if (id == R.id.tk_fc_sure_btn) {
            // For example, checked ids 4 and 9 give "4,9," and the trailing comma is cut off to
            // give "4,9". With nothing checked, AppState.knowledgeIds keeps its previous value.
            StringBuffer checkedIds = new StringBuffer();
            for (Knowledge d : dataList) {
                if (d.isChecked()) {
                    checkedIds.append(d.getId()).append(',');
                }
            }
            String ids = checkedIds.toString();
            if (!TextUtils.isEmpty(ids)) {
                AppState.getInstance().knowledgeIds = ids.substring(0, ids.length() - 1);
            }
            finish();
        }
    }

    @Override
    public void onInit() {
        knowledgeListView = (ListView) root.findViewById(R.id.tk_fc_select_listview);
        dimLayout = (LinearLayout) root.findViewById(R.id.tk_fc_layout);
        dimLayout.setOnClickListener(this);
        contentView = root.findViewById(R.id.tk_fc_content);
        dragView = (DragView) root.findViewById(R.id.tk_fc_drag);
        dragView.setTargetView(dimLayout);
        dragView.setOnDragListener(new ContentDragListener());
        clickSureBtn = (RoundRectButton) root.findViewById(R.id.tk_fc_sure_btn);
        clickSureBtn.setCorner(4);
        clickSureBtn.setBgColor(getResources().getColor(R.color.app_main_color_press));
        clickSureBtn.setOnClickListener(this);
        // For example, a 1920 px tall screen gives a starting margin of 960.
        halfScreenHeight = StringUtils.getScreenSize(mActivity).y / 2;
        setContentTopMargin(halfScreenHeight, false);
        dataList = AppState.getInstance().knowledges;
        // With no list to show, the screen closes at once.
        if (dataList == null || dataList.size() == 0) {
            finish();
        } else {
            knowledgeListView.setAdapter(new KnowledgeAdapter(dataList));
        }
    }

    private void setContentTopMargin(int topMargin, boolean hasOffset) {
        final LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // With an offset, the drag value is added to the base; for example, a base of 960 and a
        // drag value of 100 give a top margin of 1060.
        params.topMargin = hasOffset ? topMargin + halfScreenHeight : topMargin;
        contentView.setLayoutParams(params);
    }

    private class ContentDragListener implements DragView.OnDragListener {

        private int lastStep = 0;

        @Override
        public void onDragStart(DragView v) {

        }

        @Override
        public void onDragging(DragView v, int topMargin) {
            // 每移动5像素刷新一次位置
            int currentStep = topMargin / 5;
            if (lastStep != currentStep) {
                lastStep = currentStep;
                setContentTopMargin(topMargin, true);
            }
        }

        @Override
        public void onDragEnd(DragView v) {
            // The margin left by the drag becomes the new base.
            halfScreenHeight = ((LinearLayout.LayoutParams) contentView
                    .getLayoutParams()).topMargin;
        }
    }

}

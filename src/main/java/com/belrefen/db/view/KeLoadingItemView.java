/*
 * Shows the expandable rows for the first two levels of the download tree. onSetData sets the
 * title and applies the item's expand state, then rebuilds the child rows from
 * getDownloadItemList. Children at hierarchy 1 become nested views of this class and those at
 * hierarchy 2 become KeLoadingItemLastChildView. Each child is inflated, initialised, given this
 * view's listener and bound, so the nesting repeats down the tree. Tapping the title flips the
 * expand flag and reapplies visibility without rebuilding the children.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * <p>
 * 第一级条目，根据不同的code决定不同级菜单
 * </p>
 */

public class KeLoadingItemView extends AbsLinearLayout implements View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivIndicator;
    private DownloadItem curItem;

    private LinearLayout childGroup;
    private View titleGroup, vwLine;

    public KeLoadingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        tvTitle = (TextView) findViewById(R.id.ke_tv_name);
        ivIndicator = (ImageView) findViewById(R.id.ke_iv_indicator);
        childGroup = (LinearLayout) findViewById(R.id.ke_ll_child);
        titleGroup = findViewById(R.id.ke_ll_title);
        vwLine = findViewById(R.id.ke_vw_line);
        titleGroup.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object obj) {
        if (null != obj && obj instanceof DownloadItem) {
            curItem = (DownloadItem) obj;
            tvTitle.setText(curItem.getmTitle());
            // The divider shows by default and is hidden only for a collapsed top-level item or a
            // collapsed last item at the second level.
            vwLine.setVisibility(View.VISIBLE);
            if (curItem.isExpand()) {
                childGroup.setVisibility(VISIBLE);
                // The indicator turns 90 degrees while the group is expanded and returns to 0 when
                // collapsed.
                ivIndicator.setRotation(90);
            } else {
                childGroup.setVisibility(GONE);
                ivIndicator.setRotation(0);
                if (curItem.hierarchy == 0 || (curItem.hierarchy == 1 && curItem.isLastItem)) {
                    vwLine.setVisibility(View.GONE);
                }
            }
            List<DownloadItem> childItems = curItem.getDownloadItemList();
            // Old child rows are cleared first so that rebinding a reused view does not add
            // duplicates; every bind inflates fresh children.
            childGroup.removeAllViews();
            if (null != childItems && childItems.size() > 0) {
                int size = childItems.size();
                for (int i = 0; i < size; i++) {
                    DownloadItem childItem = childItems.get(i);
                    if (null != childItem) {
                        View childView = null;
                        if (childItem.hierarchy == 1) {
                            // Inflated without a parent, and the cast relies on this layout's root
                            // being this same class.
                            childView = LayoutInflater.from(getContext()).inflate(
                                    R.layout.ke_item_loading_second, null);
                            KeLoadingItemView keLoadingSecondItemView = (KeLoadingItemView) childView;
                            // onInit runs before the listener is set and the data is bound,
                            // because onSetData needs the found views and passes the listener on
                            // to deeper children.
                            keLoadingSecondItemView.onInit();
                            keLoadingSecondItemView.setUIEventListener(mUIEventListener);
                            keLoadingSecondItemView.onSetData(childItem);
                        } else if (childItem.hierarchy == 2) {
                            childView = LayoutInflater.from(getContext()).inflate(
                                    R.layout.ke_item_loading_last_child, null);
                            KeLoadingItemLastChildView keLoadingThirdItemView = (KeLoadingItemLastChildView) childView;
                            keLoadingThirdItemView.onInit();
                            keLoadingThirdItemView.setUIEventListener(mUIEventListener);
                            keLoadingThirdItemView.onSetData(childItem);
                        }
                        // Children whose hierarchy is neither 1 nor 2 produce no view and are
                        // skipped.
                        if (null != childView) {
                            childGroup.addView(childView);
                        }
                    } else {
                        // A null entry ends the loop, so no children after it are shown.
                        break;
                    }
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ke_ll_title) {
            // The flag lives on the DownloadItem, so a later onSetData restores the same expanded
            // or collapsed state.
            curItem.setExpand(!curItem.isExpand());
            // ke_vw_line
            vwLine.setVisibility(View.VISIBLE);
            if (curItem.isExpand()) {
                childGroup.setVisibility(VISIBLE);
                ivIndicator.setRotation(90);
            } else {
                childGroup.setVisibility(GONE);
                ivIndicator.setRotation(0);
                if (curItem.hierarchy == 0 || (curItem.hierarchy == 1 && curItem.isLastItem)) {
                    vwLine.setVisibility(View.GONE);
                }
            }
        }
    }

}

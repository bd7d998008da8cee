/*
 * Shows a hint screen whose title pill shows AppState.forwardCourseName when one is set. Tapping
 * the pill or the hint layout closes the screen. On API 19 and above the title bar is made taller
 * by the status-bar height.
 */
package com.belrefen.tiku.exam;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;

public class HandoverHintFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int getBody() {
        return R.layout.tk_fm_hint_handover_chapter;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onClose() {
        super.onClose();
        // forwardCourseName is cleared on close so a later hint does not show an old name.
        AppState.getInstance().forwardCourseName = null;
    }

    @Override
    public void onInit() {
        super.onInit();

        //添加状态栏透明高度
        RelativeLayout titleLayouts = (RelativeLayout) root.findViewById(R.id.titleLayouts);
        TextView titleTexts = (TextView) root.findViewById(R.id.titleTexts);
        // The title bar grows by the status-bar height and is padded by the same amount, so its
        // content sits below the status bar. The emblem icon's negative top margin moves it up by
        // that same height.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayouts.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.gen_height_titlebar) + getStatusBarHeight();
            titleLayouts.setLayoutParams(layoutParams);
            titleLayouts.setPadding(0, getStatusBarHeight(), 0, 0);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.gravity = Gravity.CENTER_HORIZONTAL;
            linearParams.topMargin = -getStatusBarHeight();
            root.findViewById(R.id.op_iv_emblem_icon).setLayoutParams(linearParams);
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        // A semi-transparent white rounded pill. The radius and the side padding scale with
        // AppConfig.density (density 2 gives a 48 px radius and 20 px of side padding), while the
        // top and bottom padding of 6 and 8 px do not.
        gradientDrawable.setColor(0x44FFFFFF);
        gradientDrawable.setCornerRadius(AppConfig.density * 24);
        titleTexts.setPadding((int) (AppConfig.density * 10), 6, (int) (AppConfig.density * 10), 8);
        titleTexts.setOnClickListener(this);
        titleTexts.setTextSize(14);
        titleTexts.setBackgroundDrawable(gradientDrawable);
        if (titleTexts != null) {
            Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.tk_ic_pick_indicator);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first or
            // the icon does not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            // 设置textView右侧的图标
            titleTexts.setCompoundDrawablePadding(12);
            titleTexts.setCompoundDrawables(null, null, drawable, null);
        }
        // Without a forwardCourseName the text from the layout stays.
        if (AppState.getInstance().forwardCourseName != null) {
            titleTexts.setText(AppState.getInstance().forwardCourseName);
        }
        // Both this layout and the title call onClick, and onClick always finishes.
        root.findViewById(R.id.tk_fm_hint_handover_chapter_ll)
                .setOnClickListener(this);

    }
}

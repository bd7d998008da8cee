/*
 * Title bar for the chapter picker, with a rounded title button and a back button. Both clicks are
 * passed to the host UI listener, as event 1077 for the title and 138 for the top-left button. The
 * title stays hidden until setTitle is called.
 */
package com.belrefen.tiku.exam;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.R;

/**
 * 标题Fragment
 * */
public class PickTitleFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;

    /**
     * Must be called after onInit, which finds titleText; the call also makes the title visible.
     */
    public void setTitle(String text) {
        titleText.setText(text);
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_pick_title;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.titleText_pick) {
            if (mUIListener != null) {
                mUIListener.update((short) 1077);
            }

        } else if (id == R.id.gen_btn_topleft) {
            if (mUIListener != null) {
                mUIListener.update((short) 138);
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // On API 19 and above, the title group is moved down by half the status bar height.
        if(Build.VERSION.SDK_INT >= 19){
            RelativeLayout titleGroup = (RelativeLayout)root.findViewById(R.id.pick_title_group);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)titleGroup.getLayoutParams();
            layoutParams.topMargin = getStatusBarHeight()/2;
        }

        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0x44FFFFFF);
        // The corner radius is 24 dp scaled by density; at density 2.0 it is 48 px.
        drawable.setCornerRadius(24 * AppConfig.density);
        titleText = (TextView)root.findViewById(R.id.titleText_pick);

        // Horizontal padding is 10 dp scaled by density, while the top and bottom padding of 6 and
        // 8 are raw pixels.
        titleText.setPadding((int) (10 * AppConfig.density), 6, (int) (10 * AppConfig.density), 8);
        titleText.setOnClickListener(this);
        int textSize = getResources().getDimensionPixelSize(R.dimen.gen_txt_intiltebtn);
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it again.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (titleText != null) {
            Drawable indicator = ContextCompat.getDrawable(mActivity, R.drawable.tk_ic_pick_indicator);
            // setCompoundDrawables needs explicit bounds, so the indicator is sized to its minimum
            // width and height and placed to the right of the text.
            indicator.setBounds(0, 0, indicator.getMinimumWidth(), indicator.getMinimumHeight());
            titleText.setCompoundDrawablePadding(12);
            titleText.setCompoundDrawables(null, null, indicator, null);
        }
        titleText.setVisibility(View.GONE);
        titleText.setBackgroundDrawable(drawable);
    }

}

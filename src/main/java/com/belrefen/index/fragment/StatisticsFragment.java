/*
 * Shows the statistics page, which holds only a title bar: onInit adds the back image and sets the
 * title, and onClick closes the fragment when the back button is tapped; that button's id comes
 * from the media module's resources.
 */
package com.belrefen.index.fragment;

import android.view.View;

import com.belrefen.common.framework.BaseFragment2;
import com.ixberix.tiku.zcsws.R;

/**
 * 统计 (IndexActivity 2, 旧首页资讯图进入): 只有带返回键的标题栏
 */
public class StatisticsFragment extends BaseFragment2 {

    @Override
    protected int getBody() {
        return R.layout.idx_fm_page;
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(R.string.idx_statistics);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belrefen.media.R.id.gen_btn_topleft:
                finish();
                break;
        }
    }
}

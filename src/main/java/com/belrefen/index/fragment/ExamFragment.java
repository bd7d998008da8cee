/*
 * A page with only a title bar, showing the exam title and a back button that closes the page.
 */
package com.belrefen.index.fragment;

import android.view.View;

import com.belrefen.common.framework.BaseFragment2;
import com.ixberix.tiku.zcsws.R;

/**
 * 考试 (IndexActivity 6, 旧侧栏底部文字进入): 只有带返回键的标题栏
 */
public class ExamFragment extends BaseFragment2 {

    @Override
    protected int getBody() {
        return R.layout.idx_fm_page;
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(R.string.idx_exam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id comes from the media module's R class; clicks on any other view are ignored.
            case com.belrefen.media.R.id.gen_btn_topleft:
                finish();
                break;
        }
    }
}

/*
 * Shows one message in full: the title bar gets the title and the text view the content of
 * DataHolder.selectedInfo, which the message list sets before launching this page; the top-left
 * button closes it.
 */
package com.belrefen.index.page;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.util.DataHolder;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.R;

/**
 *  消息详情
 */
public class DetailFragment extends BaseFragment2 implements TaskListener {

    private TextView detailView;
    @Override
    public void onTaskBack(short stateCode) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.belrefen.media.R.id.gen_btn_topleft:
                finish();
                break;
        }

    }

    @Override
    public void onInit() {
        addBackImage();
        // Requires DataHolder.selectedInfo to be set before this page initialises, since both
        // reads use it directly.
        setTitle(DataHolder.selectedInfo.getTitle());
        detailView=(TextView) root.findViewById(R.id.tvDetail);
        detailView.setText(DataHolder.selectedInfo.getContent());
    }

    @Override
    protected int getBody() {
        return R.layout.sys_fm_detail;
    }
}

/*
 * Shows one grid cell for a downloaded subject, sized to a third of the screen width minus
 * margins. The cover image is chosen by subject id. A tap sends the bound item to the listener
 * with code 4081.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * <p>
 * 已下载条目
 * </p>
 */

public class KeYetDownItemView extends AbsLinearLayout implements View.OnClickListener {
    private ImageView ivSb;

    public KeYetDownItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        ivSb = (ImageView) findViewById(R.id.ke_iv_subject);
        ivSb.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object obj) {
        if (null != obj && obj instanceof DownloadItem) {
            // Width = (screen width − 48 × density) / 3 and height = width × 198 / 150; for a 1080
            // px screen at density 3, (1080 − 144) / 3 = 312 and the height is 411.
            int itemWidth = (int) ((StringUtils.getScreenSize(getContext()).x - 48 * AppConfig.density) / 3);
            ivSb.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
                    itemWidth * 198 / 150));
            DownloadItem item = (DownloadItem) obj;
            // The tag carries the item so that onClick can hand it back to the listener.
            ivSb.setTag(item);
            int resourceId = 0;
            // Ids 85 to 89 each pick their own cover, and any other id falls back to the same
            // image as 85.
            switch ((int) item.getSubjectId()) {
                case 85:
                    resourceId = R.drawable.ke_ic_sf1;
                    break;
                case 86:
                    resourceId = R.drawable.ke_ic_sf2;
                    break;
                case 87:
                    resourceId = R.drawable.ke_ic_cwykj;
                    break;
                case 88:
                    resourceId = R.drawable.ke_ic_xgfl;
                    break;
                case 89:
                    resourceId = R.drawable.ke_ic_dlsw;
                    break;
                default:
                    resourceId = R.drawable.ke_ic_sf1;
                    break;
            }
            ivSb.setImageResource(resourceId);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped until a listener is set, and the tag is null if no DownloadItem was
        // ever bound.
        if (null != mUIEventListener) {
            mUIEventListener.update((short) 4081, v.getTag());
        }
    }

}

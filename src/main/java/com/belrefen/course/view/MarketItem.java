/*
 * Course market card that shows a CourseSummary's name, student count, price and picture. onInit
 * looks up the four child views once in VIEW_IDS order, and onSetData reads them back by position.
 * A zero price shows the free label instead of an amount.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.zcsws.R;

/**
 * 课程超市Item
 */
public class MarketItem extends AbsRelativeLayout {

    /**
     * The order matters: onSetData treats index 0 as title, 1 as info, 2 as price and 3 as image.
     */
    private static final int[] VIEW_IDS = {R.id.tv_title, R.id.tv_info,
            R.id.tv_price, R.id.img_course};
    private View[] views;

    /**
     * Instantiates a new Market item.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MarketItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final void setPrice(TextView priceView, double price) {
        // Only an exact zero counts as free.
        if (price == 0) {
            priceView.setText(getContext().getString(R.string.ke_free));
        } else {
            // Any other price gets a full-width currency sign before Java's default double text;
            // for example, 9.9 gives "¥9.9" and 10 gives "¥10.0".
            priceView.setText("\uffe5" + price);
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected final void onInit() {
        views = new View[VIEW_IDS.length];
        for (int i = 0; i < VIEW_IDS.length; i++) {
            views[i] = findViewById(VIEW_IDS[i]);
        }
    }

    @Override
    protected final void onSetData(Object data) {
        TextView priceView = (TextView) views[2];
        ImageView imageView = (ImageView) views[3];
        // The cast is unchecked, so data of any other type throws ClassCastException.
        CourseSummary course = (CourseSummary) data;
        ((TextView) views[0]).setText(course.getCourseName());
        TextView infoView = (TextView) views[1];
        // The student count is joined directly to the localized suffix string.
        infoView.setText(course.getStudentsNum()
                + mContext.getString(R.string.ke_person_num));
        infoView.setVisibility(VISIBLE);
        // The price is converted to double before the zero check.
        setPrice(priceView, course.getAppPrice().doubleValue());
        Glide.with(mContext).load(course.getPicUrl())
                .placeholder(R.drawable.ke_img_default).into(imageView);
    }
}

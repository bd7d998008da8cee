package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.CornerTransform;
import com.belrefen.course.R;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.SubscribeColumn;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class MySubscribeItemView extends AbsLinearLayout implements
        View.OnClickListener {

    private ImageView imageView;
    private TextView titleView, contentView, peopleNumView;

    private TextView updateView;

    /**
     * Set by every constructor. The Glide call in onSetData uses it.
     */
    private Context context;

    public MySubscribeItemView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Instantiates a new My subscribe item view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MySubscribeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Instantiates a new My subscribe item view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public MySubscribeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A click on the row only shows a short toast and navigates nowhere.
        Toast.makeText(mContext, "有更新", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onInit() {
        // 显示图片
        imageView = (ImageView) findViewById(R.id.my_subscribe_item_img);
        // title
        titleView = (TextView) findViewById(R.id.my_subscribe_item_title);
        // content
        contentView = (TextView) findViewById(R.id.my_subscribe_item_content);
        // people num
        peopleNumView = (TextView) findViewById(R.id.my_subscribe_item_people_num);

        // Badge whose visibility onSetData sets from the column's update flag.
        updateView = (TextView) findViewById(R.id.my_subscribe_item_update);

        findViewById(R.id.my_subscribe_item_rl).setOnClickListener(this);

    }

    @Override
    protected void onSetData(Object obj) {
        if (obj == null || !(obj instanceof SubscribeColumn)) {
            return;
        }
        final SubscribeColumn model = (SubscribeColumn) obj;
        titleView.setText(model.getName());
        contentView.setText(model.getSummary());
        // The count is passed as a String, so subscribe_people must use a %s placeholder. A %d
        // would throw IllegalFormatConversionException.
        peopleNumView.setText(String.format(getResources().getString(
                R.string.subscribe_people),
                model.getSubNum() + ""));
        Glide.with(context).load(model.getCoverThumb())
                .transform(new CornerTransform(mContext, 8))
                .placeholder(R.drawable.subscribe_details_top_img).into(imageView);
        // The badge shows only when the column is marked updated and the list is not the one of
        // all subscriptions. In every other case it is hidden.
        if (model.isUpdated()){

            if (DownloadStore.getInstance().allSubscribe) {
                updateView.setVisibility(GONE);
            } else {
                updateView.setVisibility(VISIBLE);
            }
        } else {
            updateView.setVisibility(GONE);
        }
    }

    @Override
    protected void onClose() {

    }

}

/*
 * Lists live courses in a RecyclerView, plus one trailing position. The holder hides that trailing
 * position's content. Each bound course sets its icon and button by course type, and tapping
 * either one reports 251 with the course to the listener. The context is taken from the first
 * parent in createHolder and later passed to the holder for Glide.
 */
package com.belrefen.home.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.CornerTransform;
import com.belrefen.common.util.StringUtils;
import com.belrefen.home.model.HomeData.HomeCourse;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.tiku.zcsws.R;

import java.util.List;

/**
 * desc: 首页直播课程适配器
 */
public class LiveCourseAdapter extends RecyclerView.Adapter {
    private Context context;
    private UiEventListener uiListener;
    private List<HomeCourse> courses;

    public LiveCourseAdapter(UiEventListener uiListener, List<HomeCourse> courses) {
        this.uiListener = uiListener;
        this.courses = courses;
    }

    public LiveCourseHolder createHolder(final ViewGroup parent, int viewType) {
        if (context == null) {
            this.context = parent.getContext();
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_item_live_course, parent, false);
        return new LiveCourseHolder(rootView);
    }

    public void bindHolder(LiveCourseHolder holder, int position) {
        // The trailing position (position equal to the list size) is bound with nulls, which hides
        // the item layout.
        if (courses != null && courses.size() > position) {
            HomeCourse course = courses.get(position);
            holder.bind(course, context, uiListener);
        } else if (position == courses.size()) {
            holder.bind(null, null, null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items. Otherwise there is one extra item, so 4 courses give a count
        // of 5.
        return courses == null ? 0 : courses.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LiveCourseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class LiveCourseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private final TextView btnView;
        private HomeCourse course;
        private UiEventListener listener;

        /**
         * GradientDrawable.setColors(int[]) and setOrientation need API 16. The button gets a
         * left-to-right three-color gradient with a 13 dp radius, and its padding is in dp scaled
         * by density.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public LiveCourseHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.home_ke_icon);
            btnView = (TextView) itemView.findViewById(R.id.tv_btn);
            GradientDrawable btnBg = new GradientDrawable();
            btnBg.setColors(new int[]{0xFFFECC39, 0xFFFFAA43, 0xE0FF8A4A});
            btnBg.setCornerRadius((int) (13 * AppConfig.density));
            btnBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            btnView.setPadding((int) (15 * AppConfig.density), (int) (3 * AppConfig.density), (int) (15 * AppConfig.density), (int) (4 * AppConfig.density));
            btnView.setBackgroundDrawable(btnBg);
            iconView.setOnClickListener(this);
            btnView.setOnClickListener(this);
        }

        public void bind(HomeCourse course, Context context, UiEventListener listener) {
            if (course == null) {
                itemView.findViewById(R.id.item_live_course_rl).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.item_live_course_rl).setVisibility(View.VISIBLE);
                this.course = course;
                this.listener = listener;              //设置课程
                // Type 177 hides the button and picks a local icon from the account's subject id.
                // A non-numeric id becomes 0 and falls to the default; for example, "87" selects
                // ke_ic_cwykj. Type 12 shows the button and loads the course image with Glide,
                // using a placeholder and 8-radius corners. Any other type leaves the icon and
                // button as they were last bound.
                if (course.getType() == 177) {
                    btnView.setVisibility(View.GONE); //此时引导默认隐藏
                    int subjectId = StringUtils.isNumeric(AccountManager.getInstance().getSubjectId()) ?
                            Integer.parseInt(AccountManager.getInstance().getSubjectId()) : 0;
                    int resId = R.drawable.ke_ic_sf1;
                    switch (subjectId) {
                        case 86:
                            resId = R.drawable.ke_ic_sf2;
                            break;
                        case 87:
                            resId = R.drawable.ke_ic_cwykj;
                            break;
                        case 88:
                            resId = R.drawable.ke_ic_xgfl;
                            break;
                        case 89:
                            resId = R.drawable.ke_ic_dlsw;
                            break;
                        default:
                            break;
                    }
                    iconView.setImageResource(resId);
                    iconView.setVisibility(View.VISIBLE);
                } else if (course.getType() == 12) {
                    btnView.setVisibility(View.VISIBLE);  //显示引导
                    Glide.with(context).load(course.getImageUrl())
                            .placeholder(R.drawable.home_udesk_default)
                            .transform(new CornerTransform(context, 8))
                            .into(iconView);
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_ke_icon:
                case R.id.tv_btn:
                    // Holders bound only to the trailing position never get a course or listener,
                    // so clicks on them do nothing.
                    if (listener != null && course != null) {
                        listener.update((short) 251, course);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

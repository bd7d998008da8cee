/*
 * Shows at most three exam papers in a RecyclerView, followed by one extra "all" entry. The
 * constructor copies the first papers and fixes the item count. onCreateViewHolder and
 * onBindViewHolder forward to createHolder and bindHolder, and ExamHolder decides per position
 * whether to show a paper or the "all" entry. Clicks report 521 with the paper, or 528 for the
 * "all" entry.
 */
package com.belrefen.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.tiku.view.StarProgressBar;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.tiku.zcsws.R;

import java.util.ArrayList;
import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter {
    private List<ExamItem> papers;
    private Context context;
    private int itemCount;
    private UiEventListener listener;

    public ExamAdapter(List<ExamItem> papers, UiEventListener listener) {
        // With a null or empty list, papers stays null and itemCount stays 0, so nothing is
        // displayed.
        if (papers == null || papers.size() < 1) {
            return;
        }
        this.papers = new ArrayList<>();
        // 最多显示3项，末尾另加一项“全部”入口
        this.itemCount = papers.size() > 3 ? 4 : papers.size() + 1;
        for (int i = 0; i < (papers.size() > 3 ? 3 : papers.size()); i++) {
            this.papers.add(papers.get(i));
        }
        this.listener = listener;
    }

    public ExamHolder createHolder(final ViewGroup parent, int viewType) {
        // The context is taken from the first parent and reused when formatting strings in bind.
        if (context == null) {
            this.context = parent.getContext();
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_item_live_rv_examination, parent, false);
        return new ExamHolder(rootView);
    }

    public void bindHolder(ExamHolder holder, int pos) {
        if (papers == null || papers.size() <= 0) {
            return;
        }
        holder.bind(papers, pos, context, listener);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ExamHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class ExamHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ExamItem paper;
        private View rootView;
        private UiEventListener listener;
        private boolean isAddMore;
        private final LinearLayout allLayout;
        private final LinearLayout contentLayout;
        private final TextView titleView;
        private final TextView numView;
        private final StarProgressBar ratingBar;

        public ExamHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            allLayout = (LinearLayout) itemView.findViewById(R.id.home_rv_item_examination_all_ll);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.home_rv_item_examination_ll);
            titleView = (TextView) itemView.findViewById(R.id.home_rv_item_examination_titile);
            numView = (TextView) itemView.findViewById(R.id.home_rv_item_examination_num);
            ratingBar = (StarProgressBar) itemView.findViewById(R.id.home_rv_item_examination_rb);
            ratingBar.setStatPadding((int) (2 * AppConfig.density));
            itemView.setOnClickListener(this);
        }

        /**
         * The listener is stored on every bind so clicks can use it. Each item gets a 10 dp right
         * margin, and only position 0 also gets a 10 dp left margin, so the first item is inset
         * from the edge.
         */
        public void bind(List<ExamItem> list, int position, Context context, UiEventListener listener) {
            this.listener = listener;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (10 * AppConfig.density);
            if (position == 0) {
                params.leftMargin = params.rightMargin;
            } else {
                params.leftMargin = 0;
            }
            rootView.setLayoutParams(params);
            // A position past the copied papers is the "all" entry. It hides the paper content and
            // sets isAddMore, so a click reports 528 instead of 521.
            if (position < list.size()) {
                ExamItem paper = list.get(position);
                if (paper != null) {
                    this.paper = paper;
                    allLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    titleView.setText(paper.getTitle());
                    // The star level is converted with Integer.valueOf before being set as the
                    // star count.
                    ratingBar.setNumStars(Integer.valueOf(paper.getStarLevel()));
                    ratingBar.setDrawId(R.drawable.rating_img);
                    List<ExamItem> items = paper.getSubItems();
                    // The count shown is the number of sub-items, or 0 when that list is null.
                    numView.setText(String.format(context.getResources().getString(R.string.
                            tk_testing_examination_num), items == null ? 0 : items.size()));
                    isAddMore = false;
                }
            } else {
                isAddMore = true;
                allLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (isAddMore) {
                    listener.update((short) 528);
                } else {
                    listener.update((short) 521, paper);
                }
            }
        }
    }
}

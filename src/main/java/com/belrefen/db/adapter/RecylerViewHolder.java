/*
 * One row of a download list whose item view must be a KeLoadingItemView: both methods cast
 * itemView and pass the listener, or the item with its position, to it.
 */
package com.belrefen.db.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.view.KeLoadingItemView;
import com.belrefen.util.ui.listener.UiEventListener;

/**
 * 下载列表的一行，行视图为 KeLoadingItemView
 */
public class RecylerViewHolder extends RecyclerView.ViewHolder {

    public RecylerViewHolder(View itemView) {
        super(itemView);
    }

    public void setUIListener(UiEventListener lis) {
        ((KeLoadingItemView) itemView).setUIEventListener(lis);
    }

    public void bindData(DownloadItem item, int position) {
        ((KeLoadingItemView) itemView).setData(item, position);
    }
}

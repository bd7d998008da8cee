/*
 * Feeds a RecyclerView with one ke_item_loading row per DownloadItem and lets RecylerViewHolder
 * fill each row. The list and the UI listener are held by reference. replaceData swaps the list
 * and redraws every row. The listener is handed to the holder on each bind, so a listener set
 * later only reaches rows bound after that.
 */
package com.belrefen.db.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * <课程下载列表适配器>
 *
 */
public class KeLoadingAdapter extends RecyclerView.Adapter<RecylerViewHolder> {
    private List<DownloadItem> downloadItemList;
    private UiEventListener mLis;

    public KeLoadingAdapter(List<DownloadItem> downloadItemList) {
        this.downloadItemList = downloadItemList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return (downloadItemList == null) ? 0 : downloadItemList.size();
    }


    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        // With a null list the count is 0 and no bind is requested, so this guard only matters if
        // the list is emptied without notifying.
        if (downloadItemList != null && downloadItemList.size()>0){
            holder.setUIListener(mLis);
            holder.bindData(downloadItemList.get(position), position);
        }
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_item_loading, parent, false);
        return new RecylerViewHolder(view);
    }

    public void replaceData(List<DownloadItem> downloadItemList) {
        this.downloadItemList = downloadItemList;
        // Every row is rebound, because the new list may differ at any position.
        notifyDataSetChanged();
    }

    public void setUIListener(UiEventListener lis){
        mLis = lis;
    }
}

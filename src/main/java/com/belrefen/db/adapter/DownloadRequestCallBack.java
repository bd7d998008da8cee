/*
 * Passes each of the five download events it overrides (start, progress, success, failure, cancel)
 * to one list row. Each event reads the user tag as a weak reference to a MyDownAdapter.ViewHolder
 * and, if that holder is still reachable, asks it to refresh. Events that arrive before a tag is
 * set are ignored.
 */
package com.belrefen.db.adapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadRequestCallBack extends RequestCallBack<File> {

    private void refreshListItem() {
        if (userTag == null) return;
        // The cast requires the tag to be a WeakReference; any other tag type throws
        // ClassCastException. A collected holder yields null, so nothing is repainted.
        MyDownAdapter.ViewHolder holder = ((WeakReference<MyDownAdapter.ViewHolder>) userTag).get();
        if (holder != null) {
            holder.refresh();
        }
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshListItem();
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        refreshListItem();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        refreshListItem();
    }
}

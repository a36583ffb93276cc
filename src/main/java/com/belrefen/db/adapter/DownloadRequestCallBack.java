/*
 * Download callback that reacts to every progress event (start, loading, success, failure, cancel)
 * by redrawing one download list row. The row is found through the request's userTag, which must
 * be set to a WeakReference to a MyDownAdapter.ViewHolder.
 */
package com.belrefen.db.adapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 下载item刷新
 *
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

    @SuppressWarnings("unchecked")
    private void refreshListItem() {
        // With no tag set, the callbacks do nothing.
        if (userTag == null) return;
        // The cast assumes the tag is a WeakReference; any other object set as userTag throws
        // ClassCastException here.
        WeakReference<MyDownAdapter.ViewHolder> tag = (WeakReference<MyDownAdapter.ViewHolder>) userTag;
        MyDownAdapter.ViewHolder holder = tag.get();
        // The weak reference is empty once the row's holder has been garbage-collected, and then
        // the event is ignored.
        if (holder != null) {
            holder.refresh();
        }
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshListItem();
    }

    @Override
    public void onSuccess(ResponseInfo<File> arg0) {
        refreshListItem();
    }

    @Override
    public void onFailure(HttpException exception, String strMsg) {
        refreshListItem();
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }
}

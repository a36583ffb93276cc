/*
 * Shows in-progress downloads in a RecyclerView with an empty-state view. The incoming tree of
 * DownloadItems is flattened so that only items at hierarchy 2 become rows, and the final row is
 * marked isLastItem. Data can arrive before onInit: setLoadingData then only stores it, and onInit
 * builds the adapter from the stored list.
 */
package com.belrefen.db.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.course.R;
import com.belrefen.db.adapter.GoodsLoadingAdapter;
import com.belrefen.db.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载
 */

public class MyDownLoadingFragment extends BaseUiFragment {

    private RecyclerView mRecyclerView;

    private GoodsLoadingAdapter adapter;

    private EmptyViewController emptyCtrl;

    /**
     * The unflattened list last passed in; onInit reads it to fill the adapter when data arrived
     * before the views existed.
     */
    private List<DownloadItem> downloadItemList;

    /**
     * Depth-first: children at hierarchy 2 are appended in order with isLastItem reset, and any
     * other child is searched recursively for deeper hierarchy-2 items.
     */
    private void filterLastDownloadItem(List<DownloadItem> showList, DownloadItem item) {
        if (item == null) {
            return;
        }
        if (showList == null) {
            showList = new ArrayList<>();
        }
        List<DownloadItem> downloadItemList = item.getDownloadItemList();
        if (downloadItemList != null && downloadItemList.size() > 0) {
            for (DownloadItem child : downloadItemList) {
                if (child == null) {
                    continue;
                }
                if (child.hierarchy == 2) {
                    child.isLastItem = false;
                    showList.add(child);
                } else {
                    filterLastDownloadItem(showList, child);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty input. E.g. two parents with two hierarchy-2 children each
     * give four rows, and only the fourth is marked isLastItem.
     */
    private List<DownloadItem> showDownloadItemList(List<DownloadItem> downloadItemList) {

        if (downloadItemList == null || downloadItemList.size() < 1) {
            return null;
        }
        List<DownloadItem> showList = new ArrayList<>();
        for (DownloadItem item : downloadItemList) {
            if (item == null) {
                continue;
            }
            filterLastDownloadItem(showList, item);
        }
        if (showList.size() > 0) {
            showList.get(showList.size() - 1).isLastItem = true;
        }
        return showList;
    }

    public void adapterNotifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    /**
     * Returns the adapter's flattened rows, not the stored tree, and null before onInit has built
     * the adapter.
     */
    public List<DownloadItem> getDownloadItemList() {
        if (adapter == null) {
            return null;
        }
        return adapter.getDownloadItemList();
    }

    @Override
    public void onInit() {
        super.onInit();
        emptyCtrl = new EmptyViewController();
        emptyCtrl.bindRoot(root);
        emptyCtrl.setEmptyText(R.string.text_empty_course_no_loading);

        emptyCtrl.getEmptyView().setEnabled(false);
        mRecyclerView = emptyCtrl.getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GoodsLoadingAdapter(showDownloadItemList(downloadItemList));
        adapter.setUIListener(mUIListener);
        mRecyclerView.setAdapter(adapter);
        setLoadingData(downloadItemList);
    }

    /**
     * 设置正在下载的数据
     */
    public void setLoadingData(List<DownloadItem> downloadItem) {
        // Stored first, so that a call made before onInit is picked up there; with no RecyclerView
        // yet nothing else happens.
        this.downloadItemList = downloadItem;
        if (mRecyclerView != null) {
            // An empty list clears the adapter's rows and shows the empty view; otherwise the
            // flattened rows replace the old ones.
            if (downloadItem == null || downloadItem.size() < 1) {
                if (adapter != null) {
                    adapter.replaceData(null);
                }
                emptyCtrl.showEmpty(true);
            } else {
                emptyCtrl.showEmpty(false);
                if (adapter == null) {
                    adapter = new GoodsLoadingAdapter(showDownloadItemList(downloadItem));
                    adapter.setUIListener(mUIListener);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.replaceData(showDownloadItemList(downloadItem));
                }
            }
        }
    }
}

/*
 * RecyclerView adapter that shows a list of DownloadItem rows using the ke_item_loading_last_child
 * layout. On each bind it hands the current UIEventListener and the item with its position to a
 * RecylerViewHolder; replaceData swaps the whole list and redraws every row.
 */
package com.belrefen.db.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

public class GoodsLoadingAdapter extends
        RecyclerView.Adapter<RecylerViewHolder> {

    /**
     * Held by reference: changes the caller makes to this list show up only after a notify call.
     */
    private List<DownloadItem> downloadItemList;
    private UIEventListener mLis;

    public GoodsLoadingAdapter(List<DownloadItem> downloadItemList) {
        this.downloadItemList = downloadItemList;
    }

    public List<DownloadItem> getDownloadItemList() {
        return downloadItemList;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        if (downloadItemList == null) {
            return 0;
        } else {
            return downloadItemList.size();
        }
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder viewHolder, int position) {
        // Returns early when the list is null or empty, before get(position) can be reached.
        if (downloadItemList == null || downloadItemList.size() <= 0) {
            return;
        }
        // The listener is set again on every bind, so a recycled holder always carries the current
        // one.
        viewHolder.setUIListener(mLis);
        viewHolder.bindData(downloadItemList.get(position), position);
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup viewGroup,
    		int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.ke_item_loading_last_child, viewGroup, false);
        return new RecylerViewHolder(view);
    }

    public void replaceData(List<DownloadItem> downloadItemList) {
        this.downloadItemList = downloadItemList;
        // notifyDataSetChanged redraws all rows, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    /**
     * A new listener reaches rows only when they are next bound, so rows already on screen keep
     * the old one.
     */
    public void setUIListener(UIEventListener lis){
        mLis = lis;
    }
}

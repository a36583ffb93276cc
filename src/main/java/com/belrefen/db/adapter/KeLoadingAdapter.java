/*
 * RecyclerView adapter over DownloadItem rows that inflates ke_item_loading for each row. It gives
 * each bound RecylerViewHolder the current UIEventListener along with the item and its position;
 * replaceData swaps the list and redraws everything.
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

public class KeLoadingAdapter extends RecyclerView.Adapter<RecylerViewHolder> {

    /**
     * The caller's list is kept by reference, so edits to it take effect only after a notify call.
     */
    private List<DownloadItem> downloadItemList;
    private UIEventListener mLis;
    public KeLoadingAdapter( List<DownloadItem> downloadItemList){
            this.downloadItemList=downloadItemList;
        }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(downloadItemList==null){
            return 0;
        }else{
            return downloadItemList.size();
        }
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ke_item_loading,viewGroup,false);
        return new RecylerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder viewHolder, int position) {
        // Skips binding when the list is null or empty, so get(position) is never reached then.
        if(downloadItemList==null||downloadItemList.size()<=0){
            return;
        }
        // Setting the listener on every bind keeps recycled holders pointing at the current one.
        viewHolder.setUIListener(mLis);
        viewHolder.bindData(downloadItemList.get(position),position);
    }
    public void replaceData( List<DownloadItem> downloadItemList){
        this.downloadItemList=downloadItemList;
        // Rebinds every row, since old and new lists are not compared.
        notifyDataSetChanged();
    }

    /**
     * Takes effect for rows as they are next bound, not for rows already shown.
     */
    public void setUIListener(UIEventListener lis){
        mLis = lis;
    }
}

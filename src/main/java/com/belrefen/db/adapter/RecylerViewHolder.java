package com.belrefen.db.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * Holder for a download row. The item layout's root is the row view (an AbsLinearLayout), which
 * binds the item itself.
 */
public class RecylerViewHolder extends RecyclerView.ViewHolder {

    private final AbsLinearLayout<DownloadItem> rowView;

    @SuppressWarnings("unchecked")
    public RecylerViewHolder(View itemView) {
        super(itemView);
        rowView = (AbsLinearLayout<DownloadItem>) itemView;
    }

    public void setUIListener(UIEventListener listener) {
        rowView.setUIEventListener(listener);
    }

    public void bindData(DownloadItem item, int position) {
        rowView.setData(item, position);
    }
}

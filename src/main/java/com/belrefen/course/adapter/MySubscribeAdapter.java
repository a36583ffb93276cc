/*
 * Binds CourseDetail items into a subscription row whose root view is itself a
 * MySubscribeItemView. The row receives the listener, the item and its adapter position, and a tap
 * on it sends event 4019 with the item.
 */
package com.belrefen.course.adapter;

import android.view.View;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.view.MySubscribeItemView;
import com.ixberix.tiku.cpa.R;

import java.util.List;

public class MySubscribeAdapter extends BaseRecyclerAdapter<CourseDetail> {

    public MySubscribeAdapter(List<CourseDetail> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.sb_item_my_subscribe;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final CourseDetail item) {
        // There is no null check here; null items go to setData as they are.
        MySubscribeItemView v = (MySubscribeItemView) holder.itemView;
        v.setUIEventListener(uiListener);
        v.setData(item, holder.getAdapterPosition());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.update((short) 4019, item);
                }
            }
        });
    }
}

/*
 * Binds each CourseItem in a RecyclerView to the course_item_courseware row layout. The row's
 * CourseWareItemView gets the adapter's shared UI listener, then the item together with its list
 * index. Null items, and rows whose root is not a CourseWareItemView, are left unbound.
 */
package com.belrefen.course.adapter2;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.course.R;
import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.view.CourseWareItemView;

import java.util.List;

/**
 * 课件列表Adapter
 */

public class CourseWareAdapter extends BaseRecyclerAdapter<CourseItem> {

    public CourseWareAdapter(List<CourseItem> data) {
        super(data);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.course_item_courseware;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, CourseItem item) {

        if (item == null) {
            return;
        }

        if (holder.itemView == null || !(holder.itemView instanceof CourseWareItemView)) {
            return;
        }
        CourseWareItemView itemView = (CourseWareItemView) holder.itemView;
        itemView.setUIEventListener(uiListener);
        // indexOf returns the first matching entry, so duplicate items all get the index of the
        // first one.
        itemView.setData(item, items.indexOf(item));
    }
}

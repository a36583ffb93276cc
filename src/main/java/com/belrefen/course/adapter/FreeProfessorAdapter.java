/*
 * Shows each Course in a custom item view found under the root id and sends event 4020 with the
 * course to the base adapter's listener when a row is tapped. Null items skip binding, so a
 * recycled row keeps the previous course and its tap handler.
 */
package com.belrefen.course.adapter;

import android.view.View;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.course.view.CourseFreeProfessorItemView;

import java.util.List;

public class FreeProfessorAdapter extends BaseRecyclerAdapter<Course> {

    public FreeProfessorAdapter(List<Course> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.ke_item_choose_new_course_center;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final Course item) {
        if (item != null) {
            CourseFreeProfessorItemView v = (CourseFreeProfessorItemView) holder.findView(R.id.root);
            // Every row passes 0 as its index, so the view cannot tell rows apart by it.
            v.setData(item, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uiListener != null) {
                        uiListener.update((short) 4020, item);
                    }
                }
            });
        }
    }


}

/*
 * Binds Course entities into a row with a rounded vertical cover loaded by Glide, a title and a
 * subtitle. The whole row is clickable and sends event 4020 with the course to the base adapter's
 * listener. This constructor does not set that listener, so taps do nothing until the base class
 * field holds one. The divider is hidden on the row whose course equals the last one.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.common.glide.RoundCornerTransform;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;

import java.util.List;

public class TeacherClassAdapter extends BaseRecyclerAdapter<Course> {

    public TeacherClassAdapter(List<Course> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.home_fame_teacher_class_item;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final Course item) {
        // Null items skip binding, so a recycled row keeps the previous course's cover, text and
        // tap handler.
        if (item != null) {
            ImageView vCover = (ImageView) holder.findView(R.id.home_ic_course_cover);
            Context c = vCover.getContext();
            Glide.with(c)
                    .load(item.getVerticalImg())
                    .placeholder(R.drawable.ke_ic_fame_default)
                    .transform(new RoundCornerTransform(c, 6))
                    .into(vCover);
            TextView vTitle = (TextView) holder.findView(R.id.home_tv_course_name);
            TextView vSubhead = (TextView) holder.findView(R.id.home_tv_course_summary);

            vTitle.setText(item.getTitle());
            vSubhead.setText(item.getSubhead());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uiListener != null) {
                        uiListener.update((short) 4020, item);
                    }
                }
            });
            // Uses equals, so any course equal to the final one also loses its divider.
            holder.findView(R.id.ke_vw_line).
                    setVisibility(item.equals(items.get(items.size() - 1)) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}

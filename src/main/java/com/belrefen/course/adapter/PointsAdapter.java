/*
 * Lists Course entities in the zero-base row layout as points-priced items, with a title, a
 * subtitle, a teacher name, the point price in the points string and a rounded vertical cover from
 * Glide. For non-null items the finished icon is hidden and the points label is made visible on
 * every bind, which resets whatever a recycled row held. The last row drops its divider, and a tap
 * sends event 3856 with the course to the listener given at construction.
 */
package com.belrefen.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.util.ui.view.RoundRectImageView;

import java.util.List;

public class PointsAdapter extends BaseRecyclerAdapter<Course> {

    public PointsAdapter(List<Course> items, UIEventListener uiListener) {
        super(items);
        this.uiListener = uiListener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.ke_item_zero_base;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final Course item) {
        if (item != null) {
            ((TextView) holder.findView(R.id.ke_tv_title)).setText(item.getTitle());
            ((TextView) holder.findView(R.id.ke_tv_summary)).setText(item.getSubhead());
            ((TextView) holder.findView(R.id.ke_tv_teacher_name)).setText(item.getTeacherName());

            TextView vNeedPoints = (TextView) holder.findView(R.id.ke_tv_need_points);
            vNeedPoints.setVisibility(View.VISIBLE);
            // The point price is cast to int before formatting, so the string's placeholder must
            // take an integer.
            vNeedPoints.setText(String.format(context.getString(R.string.ke_need_bonus_points), (int) item.getPointPrice()));
            ImageView vFinished = (ImageView) holder.findView(R.id.ke_iv_finished);
            vFinished.setVisibility(View.GONE);

            RoundRectImageView cover = (RoundRectImageView) holder.findView(R.id.ke_iv_cover);
            cover.setCornerRadius(6);
            Glide.with(cover.getContext())
                    .load(item.getVerticalImg())
                    .placeholder(R.drawable.ke_ic_vertical_default)
                    .crossFade()
                    .into(cover);
            // Uses equals, so any course equal to the final one also hides its divider.
            holder.findView(R.id.ke_vw_line).
                    setVisibility(item.equals(items.get(items.size() - 1)) ? View.INVISIBLE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uiListener != null) {
                        uiListener.update((short) 3856, item);
                    }
                }
            });
        }
    }

}

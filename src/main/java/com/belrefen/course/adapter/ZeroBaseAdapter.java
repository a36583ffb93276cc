/*
 * Binds CourseDetail parts into the zero-base row layout, with the part name, the summary, the
 * teacher name and a rounded cover thumbnail from Glide. The free flag decides between showing the
 * finished icon and showing a points label. A tap sends event 4019 with the item to the base
 * adapter's listener, and the last row drops its divider.
 */
package com.belrefen.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.util.ui.view.RoundRectImageView;

import java.util.List;

public class ZeroBaseAdapter extends BaseRecyclerAdapter<CourseDetail> {


    public ZeroBaseAdapter(List<CourseDetail> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.ke_item_zero_base;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final CourseDetail item) {
        if (item == null) {
            return;
        }
        ((TextView) holder.findView(R.id.ke_tv_title)).setText(item.getPartName());
        ((TextView) holder.findView(R.id.ke_tv_summary)).setText(item.getSummary());
        ((TextView) holder.findView(R.id.ke_tv_teacher_name)).setText(item.getTeacherName());

        TextView vNeedPoints = (TextView) holder.findView(R.id.ke_tv_need_points);
        ImageView vFinished = (ImageView) holder.findView(R.id.ke_iv_finished);

        RoundRectImageView cover = (RoundRectImageView) holder.findView(R.id.ke_iv_cover);
        cover.setCornerRadius(6);
        Glide.with(cover.getContext())
                .load(item.getCoverThumb())
                .placeholder(R.drawable.ke_ic_vertical_default)
                .crossFade()
                .into(cover);

        // Free items show the icon and hide the label. Otherwise the icon is hidden and the label
        // appears only when sortIndex is above zero, with sortIndex as its number; for example
        // sortIndex 3 fills the points string with 3, while 0 or a negative value hides the label.
        if (item.free) {
            vFinished.setVisibility(View.VISIBLE);
            vNeedPoints.setVisibility(View.GONE);
        } else {
            vFinished.setVisibility(View.GONE);
            if (item.sortIndex > 0) {
                vNeedPoints.setText(String.format(context.getString(R.string.ke_need_bonus_points), item.sortIndex));
                vNeedPoints.setVisibility(View.VISIBLE);
            } else {
                vNeedPoints.setVisibility(View.GONE);
            }
        }
        // Compares with equals against the final item, so any earlier item equal to it also hides
        // its divider.
        if (item.equals(items.get(items.size() - 1))) {
            holder.findView(R.id.ke_vw_line).setVisibility(View.INVISIBLE);
        } else {
            holder.findView(R.id.ke_vw_line).setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.update((short) 4019, item);
                }
            }
        });

    }

}

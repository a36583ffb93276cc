/*
 * Binds Course entities into the zero-base row layout in one of two list modes, fixed at
 * construction. Each row gets a title, a subtitle, a teacher name and a rounded vertical cover
 * loaded by Glide. MY_COURSE mode hides the price label and the finished icon, while
 * ZERO_COURSE_LIST mode fills the label with a cash or points requirement. The divider is hidden
 * on the last row, and a tap sends event 4020 with the course to the listener held by the base
 * adapter.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.util.ui.view.RoundRectImageView;

import java.util.List;

public class CourseListAdapter extends BaseRecyclerAdapter<Course> {

    private final ListMode mode;

    public CourseListAdapter(List<Course> items, ListMode mode) {
        super(items);
        this.mode = mode;
    }

    /**
     * Picks the cash string when the price is above zero, otherwise the points string with the
     * point price cast to int; for example a price of 0 selects the points text.
     */
    private String formatNeedText(Course course, Context context) {
        String format;
        Object[] fillInWords;
        if (course.getPrice() > 0) {
            format = context.getString(R.string.ke_need_bonus_cash);
            fillInWords = new Object[]{
                    course.getPrice()
            };
        } else {
            format = context.getString(R.string.ke_need_bonus_points);
            fillInWords = new Object[]{
                    (int) course.getPointPrice()
            };
        }
        // The chosen string's placeholder must match the argument's type, or String.format throws
        // while the row is being bound.
        return String.format(format, fillInWords);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.ke_item_zero_base;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final Course item) {
        if (item == null) {
            return;
        }
        ((TextView) holder.findView(R.id.ke_tv_title)).setText(item.getTitle());
        ((TextView) holder.findView(R.id.ke_tv_summary)).setText(item.getSubhead());
        ((TextView) holder.findView(R.id.ke_tv_teacher_name)).setText(item.getTeacherName());

        ImageView vFinished = (ImageView) holder.findView(R.id.ke_iv_finished);
        TextView vNeedPoints = (TextView) holder.findView(R.id.ke_tv_need_points);

        // Both modes hide the finished icon; only the zero-base mode writes a requirement into the
        // label.
        if (mode.isMyCourse()) {
            vNeedPoints.setVisibility(View.GONE);
            vFinished.setVisibility(View.GONE);
        } else if (mode.isZeroCourseList()) {
            // 零基础课程列表
            vNeedPoints.setText(formatNeedText(item, context));
            vFinished.setVisibility(View.GONE);
        }

        RoundRectImageView cover = (RoundRectImageView) holder.findView(R.id.ke_iv_cover);
        cover.setCornerRadius(6);
        Glide.with(cover.getContext()).load(item.getVerticalImg())
                .placeholder(R.drawable.ke_ic_vertical_default)
                .crossFade()
                .into(cover);

        // Compares with equals against the final item, so any earlier item equal to the last one
        // also loses its divider.
        if (item.equals(items.get(items.size() - 1))) {
            holder.findView(R.id.ke_vw_line).setVisibility(View.INVISIBLE);
        } else {
            holder.findView(R.id.ke_vw_line).setVisibility(View.VISIBLE);
        }
        // A fresh listener is set on every bind, so a recycled row reports the course it shows now
        // and not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.update((short) 4020, item);
                }
            }
        });
        holder.findView(R.id.ke_vw_line).setVisibility(item.equals(items.get(items.size() - 1)) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Fixed for each adapter instance; decides which labels a row shows.
     */
    public enum ListMode {
        /**
         * 我的课程
         */
        MY_COURSE,
        /**
         * 零基础课程列表
         */
        ZERO_COURSE_LIST;

        public boolean isZeroCourseList() {
            return this == ZERO_COURSE_LIST;
        }

        public boolean isMyCourse() {
            return this == MY_COURSE;
        }
    }
}

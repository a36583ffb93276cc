/*
 * Shows one horizontal course cover per row, loaded by Glide with a rounded-corner transform and a
 * default drawable shown while it loads. Only a tap on the cover, not on the whole row, sends
 * event 3856 with the course to the listener given at construction.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.common.glide.RoundCornerTransform;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

public class HomeListAdapter extends BaseRecyclerAdapter<Course> {

    /**
     * The list parameter is raw, so the compiler does not check that its elements are Course
     * objects; the listener goes into the base class field that the tap handler reads.
     */
    public HomeListAdapter(List items, UIEventListener uiListener) {
        super(items);
        this.uiListener = uiListener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.ke_item_home_list;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final Course item) {
        if (item == null) {
            return;
        }
        ImageView vCover = (ImageView) holder.findView(R.id.ke_iv_cover);
        Context c = vCover.getContext();
        Glide.with(c)
                .load(item.getHorizontalImg())
                .placeholder(R.drawable.home_course_default)
                .transform(new RoundCornerTransform(c, 6))
                .into(vCover);
        vCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.update((short) 3856, item);
                }
            }
        });

    }

    @Override
    public void replaceItems(List<Course> items) {
        super.replaceItems(items);
    }
}

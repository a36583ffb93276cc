/*
 * Shows a list of course cover images and opens the matching page when one is tapped. Each bound
 * item loads its cover with Glide and gets a click handler that reports the click and then routes
 * by the item's type and service type. Setters can switch clicks off and make inflated cells wrap
 * their width.
 */
package com.belrefen.learn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;

import java.util.List;

public class ImageListAdapter extends BaseRecyclerAdapter<LearnBean.ListEntity.LeanEntity> {

    /**
     * While true, taps are ignored completely, with no report and no navigation.
     */
    private boolean clickBlocked = false;
    /**
     * When set, a tap on the first item in the list is reported as a prep event instead of a
     * course click.
     */
    private boolean prepEnabled = false;
    /**
     * Set for a single-row list: each cover keeps its own width instead of filling its cell.
     */
    private boolean horizontal = false;

    public ImageListAdapter(List<LearnBean.ListEntity.LeanEntity> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.learn_item_image_list;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final LearnBean.ListEntity.LeanEntity item) {
        if (item == null) {
            return;
        }
        final ImageView cover = (ImageView) holder.findView(R.id.learn_iv_cover);
        if (cover == null) {
            return;
        }
        // Loaded with the application context, so the request is tied to the application rather
        // than to one screen.
        Glide.with(BaseApplication.getInstance().getApplicationContext()).load(item.getImg_url()).placeholder(R.drawable.learn_ic_default).into(cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickBlocked) {
                    return;
                }
                // indexOf compares with equals and finds the first match.
                if (!(prepEnabled && items != null && items.indexOf(item) == 0)) {
                    EventReporter.reportCourseClick(cover.getContext(), item.getTitle(), item.getId());
                } else {
                    EventReporter.reportEvent(cover.getContext(), "my_course_prep", item.getTitle());
                }
                // h5 items open their URL as a web page. openNative items open a page chosen by
                // service type, column or handout. Any other value leaves only the report.
                if ("h5".equals(item.getType())) {
                    Router.toH5(item.getUrl());
                    CourseTracker.trackH5Click(item.getId(), item.getTitle());
                } else if ("openNative".equals(item.getType())) {
                    if ("column".equals(item.getService_type())) {
                        Router.toCourseGoods(item.getId());
                        CourseTracker.trackColumnClick(item.getId());
                    } else if ("handout".equals(item.getService_type())) {
                        Router.toTiku(item.getId(), item.getTitle());
                        CourseTracker.trackPageClick("KDDetail", item.getId(), item.getTitle());
                    }
                }
            }
        });
    }


    public void setClickBlocked(boolean blocked) {
        clickBlocked = blocked;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = super.inflateViewHolder(parent, viewType);
        // Applied only when a cell is inflated, so setHorizontal must be called before the list
        // creates its views.
        if (horizontal) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        return holder;
    }
}

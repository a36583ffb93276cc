/*
 * Renders a systematic learning page from a flat list in which each course entry is either a
 * section title or an image banner, chosen by its categoryType. getItemViewType maps normal_title
 * to 3 and normal to 2. getItemLayoutId maps those two types to the title and banner layouts, and
 * bindItem fills the views for the same key. Banners that have a URL open it in the H5 route and
 * record the click.
 */
package com.belrefen.learn.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.SystemLearnBean;

import java.util.List;

/**
 * <p>描述：系统学习适配器</p>
 */
public class SystemLearnAdapter extends BaseRecyclerAdapter<SystemLearnBean.CourseCategory.CourseBean> {
    public SystemLearnAdapter(List<SystemLearnBean.CourseCategory.CourseBean> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // These cases must match the numbers from getItemViewType. Any other type gives layout id
        // 0.
        switch (viewType) {
            case 2:
                return R.layout.learn_system_learn_normal_rlv_item;
            case 3:
                return R.layout.learn_system_learn_title_rlv_item;
            default:
                return 0;
        }
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final SystemLearnBean.CourseCategory.CourseBean item) {
        // Entries with any other categoryType bind nothing.
        switch (item.categoryType) {
            case "normal_title":
                TextView tv_title = (TextView) holder.findView(R.id.learn_course_recommend_title);
                if (tv_title == null) return;
                // An empty title hides the view instead of leaving a blank line. VISIBLE is set
                // back explicitly because a recycled row may have been hidden by an earlier
                // binding.
                if (TextUtils.isEmpty(item.title)) {
                    tv_title.setVisibility(View.GONE);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(item.title);
                }
                break;
            case "normal":
                ImageView iv_image = (ImageView) holder.findView(R.id.learn_system_learn_recommend_image);
                if (iv_image == null) return;
                // A banner with no picture is hidden, and the click setup is skipped.
                if (TextUtils.isEmpty(item.pic)) {
                    iv_image.setVisibility(View.GONE);
                    return;
                }
                iv_image.setVisibility(View.VISIBLE);
                Glide.with(BaseApplication.getInstance().getApplicationContext())
                        .load(item.pic)
                        .into(iv_image);
                if (TextUtils.isEmpty(item.url)) {
                    // Clearing the listener stops a recycled banner from still opening the URL of
                    // the entry it showed before.
                    iv_image.setOnClickListener(null);
                    return;
                }
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Navigation starts before the click is tracked with the page key, 0 and
                        // the URL.
                        Router.toH5(item.url);
                        ClickTracker.track("app_systematic_learning", 0, item.url);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list returns 0 before items.get is reached.
        if (items == null) return 0;
        if (items.size() < 1) return 0;
        switch (items.get(position).categoryType) {
            case "normal_title":
                return 3;
            case "normal":
                return 2;
        }
        return 0;
    }
}

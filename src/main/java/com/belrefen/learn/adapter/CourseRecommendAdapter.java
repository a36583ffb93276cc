/*
 * Binds recommendation entries to a list of image tiles. Each row loads the entry's picture
 * through Glide and shows a default course drawable until it arrives. Tapping the image reports
 * the entry's analytics key when it has one, then opens the entry's URL in the H5 route.
 */
package com.belrefen.learn.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.RecommendActiviyBean;
import com.belrefen.util.StringUtil;

import java.util.List;

public class CourseRecommendAdapter extends BaseRecyclerAdapter<RecommendActiviyBean.ListEntity> {

    public CourseRecommendAdapter(List<RecommendActiviyBean.ListEntity> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.recommend_item_activity;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final RecommendActiviyBean.ListEntity item) {
        // A null entry returns before any view is touched, so a recycled row keeps the image and
        // click listener from its previous binding.
        if (item == null) return;
        final ImageView iv_convert = (ImageView) holder.findView(R.id.recommend_iv_convert);
        // Glide is bound to the application context rather than to the row's view, so the request
        // is not scoped to an activity.
        Glide.with(BaseApplication.getInstance().getApplicationContext())
                .load(item.pic)
                .placeholder(R.drawable.gen_ic_course_default)
                .into(iv_convert);
        iv_convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report comes before the URL check, so an entry with a key but no URL is
                // still counted even though the tap does nothing else.
                if (!StringUtil.isEmptyOrNull(item.mUmengKey)) {
                    EventReporter.report(iv_convert.getContext(), item.mUmengKey);
                }
                if (StringUtil.isEmptyOrNull(item.url)) {
                    return;
                }
                Router.toH5(item.url);
            }
        });
    }
}

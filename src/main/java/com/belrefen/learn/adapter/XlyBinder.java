/*
 * Sets a section title and fills a horizontal RecyclerView with one rounded image card per entry.
 * Tapping a card picks a destination from the entry's type and service type, then records a
 * content click on every tap.
 */
package com.belrefen.learn.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.util.ui.view.RoundRectImageView;

import java.util.List;

public class XlyBinder {

    public void bind(ItemViewHolder holder, LearnBean.ListEntity listEntity) {
        // A null entity, a null list or an empty list returns with the holder unchanged.
        if(listEntity == null || listEntity.getList() ==null){
            return ;
        }
        if(listEntity.getList().size() < 1){
            return;
        }

        TextView titleTextView = holder.findView(R.id.learn_xly_title_tv);
        String title = listEntity.getName();
        // An empty name leaves the view's previous title text.
        if(titleTextView != null && !TextUtils.isEmpty(title)){
            titleTextView.setText(title);
        }
        List<LearnBean.ListEntity.LeanEntity> leanEntities = listEntity.getList();
        RecyclerView itemContainer = holder.findView(R.id.learn_xly_recycler_view);
        // A new horizontal layout manager and adapter are set on every bind and replace the
        // previous ones.
        itemContainer.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        itemContainer.setAdapter(new XlyAdapter(leanEntities));

    }

    private class XlyAdapter extends BaseRecyclerAdapter<LearnBean.ListEntity.LeanEntity>{

        XlyAdapter(List<LearnBean.ListEntity.LeanEntity> items) {
            super(items);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.learn_xly_recycler_view_item;
        }

        @Override
        protected void bindItem(ItemViewHolder holder, final LearnBean.ListEntity.LeanEntity entity) {
            if(entity == null){
                return ;
            }

            RoundRectImageView rriv = holder.findView(R.id.learn_xly_round_rect_iv);
            final String imgUrl = entity.getImg_url();
            final String url = entity.getUrl();
            // The image loads only when both the view and a non-empty URL exist; a missing view
            // still leaves the card clickable.
            if(rriv != null){
                if(!TextUtils.isEmpty(imgUrl)){
                    Glide.with(BaseApplication.getInstance().getApplicationContext()).load(imgUrl).placeholder(R.drawable.learn_ic_default).into(rriv);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "h5" opens the entry's url; "openNative" with "column" opens course goods by
                    // id, and with "handout" calls Router.toTiku with id and title. Any other
                    // combination only tracks the click.
                    if ("h5".equals(entity.getType())) {
                        Router.toH5(url);

                    } else if ("openNative".equals(entity.getType())) {
                        if ("column".equals(entity.getService_type())) {
                            Router.toCourseGoods(entity.getId());

                        } else if ("handout".equals(entity.getService_type())) {
                            Router.toTiku(entity.getId(),entity.getTitle());
                        }

                    }

                    // Runs after the routing branch for every tap, with the entry's id, title, url
                    // and service type.
                    ClickTracker.trackContentClick(entity.getId(),entity.getTitle(),entity.getUrl(),entity.getService_type());
                }
            });


        }
    }
}

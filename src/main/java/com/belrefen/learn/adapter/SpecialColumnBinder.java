/*
 * Binds a column section that lists at most three goods from the entity's special column info.
 * Each row shows a cover, title, subtitle and a learner count. The header action opens the
 * entity's route URL. Tapping a row opens that goods' course page and records a content click
 * tagged with the section sign. The entity is kept in a field that the row click handlers read
 * when clicked.
 */
package com.belrefen.learn.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.belrefen.common.ui.LineItemDecoration;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.LearnSpecialColumnBean;

import java.util.List;

public class SpecialColumnBinder {

    /**
     * Last bound entity; row clicks read it at click time, so they use the latest bind.
     */
    private LearnBean.ListEntity listEntity;

    public SpecialColumnBinder() {
    }

    public void bind(ItemViewHolder holder, final LearnBean.ListEntity listEntity) {
        if(listEntity == null){
            return;
        }
        // Stored before the column checks below, so it changes even when this bind then returns
        // early.
        this.listEntity = listEntity;

        LearnSpecialColumnBean specialColumnBean = listEntity.getSpecialColumnBean();
        if(specialColumnBean == null){
            return;
        }

        if(specialColumnBean.getInfo() == null){
            return;
        }

        // Reached through bean, then info, then goods list; a null at any step or an empty list
        // ends the bind.
        List<LearnSpecialColumnBean.SpecialColumnInfo.GoodsBean> goodsBeans = specialColumnBean.getInfo().getGoodsBeanList();

        if(goodsBeans == null){
            return;
        }

        if (goodsBeans.size() < 1){
            return;
        }
        // Shows at most three goods: 5 goods become the first 3. subList is a view over the bean's
        // list.
        if(goodsBeans.size() > 3){
            goodsBeans = goodsBeans.subList(0, 3);
        }

        TextView title = holder.findView(R.id.learn_special_column_title);
        TextView actionName = holder.findView(R.id.learn_special_column_action_name);
        if(title != null){
            title.setText(listEntity.getName());
        }
        if(actionName != null){
            actionName.setText(listEntity.getAcition_name());
            actionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(listEntity.getRoute_url())) {
                        Router.navigateUrl(listEntity.getRoute_url());
                    }
                }
            });
        }

        RecyclerView itemContainer = holder.findView(R.id.learn_special_column_recycler_view);

        Context context = BaseApplication.getInstance().getApplicationContext();

        // A fresh layout manager and adapter are set on each bind.
        itemContainer.setLayoutManager(new LinearLayoutManager(context));
        SpecialColumnAdapter adapter = new SpecialColumnAdapter(goodsBeans);
        itemContainer.setAdapter(adapter);

        // Added only when there is none, so rebinding the same RecyclerView keeps a single
        // divider.
        if (itemContainer.getItemDecorationCount() == 0) {
            itemContainer.addItemDecoration(new LineItemDecoration(context, 1, 1,
                    context.getResources().getColor(R.color.color_ffffffff)));
        }

    }

    //绑定适配器
    private class SpecialColumnAdapter extends BaseRecyclerAdapter<LearnSpecialColumnBean.SpecialColumnInfo.GoodsBean> {

        SpecialColumnAdapter(List<LearnSpecialColumnBean.SpecialColumnInfo.GoodsBean> items) {
            super(items);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.learn_special_column_recycler_view_item;
        }

        @Override
        protected void bindItem(ItemViewHolder holder, final LearnSpecialColumnBean.SpecialColumnInfo.GoodsBean goodsBean) {

            if (goodsBean == null) {
                return;
            }

            // The cover loads only when the vertical image URL is non-empty; otherwise the view
            // keeps whatever it shows.
            if (!TextUtils.isEmpty(goodsBean.getVertical_img())) {

                ImageView cover = holder.findView(R.id.learn_iv_cover);
                if (cover == null) {
                    // Returning here also skips the texts and the click handler for this row.
                    return;
                } else {
                    Glide.with(BaseApplication.getInstance().getApplicationContext()).load(goodsBean.getVertical_img()).placeholder(R.drawable.learn_ic_default).into(cover);
                }
            }

            TextView title = holder.findView(R.id.learn_tv_title);
            TextView summary = holder.findView(R.id.learn_tv_summary);
            TextView buyNum = holder.findView(R.id.learn_tv_buy_num);
            if (title != null) {
                title.setText(goodsBean.getTitle());
            }
            if (summary != null) {
                summary.setText(goodsBean.getSubhead());
            }
            if (buyNum != null) {
                buyNum.setText(goodsBean.getBuy_num() + goodsBean.getBuy_num_false() + "名学员在学");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.toCourseGoods(goodsBean.getId());
                    // The id is cast to int for tracking; with no stored entity the tag falls back
                    // to "special_column".
                    ClickTracker.trackContentClick(
                            (int)goodsBean.getId(),
                            goodsBean.getTitle(),
                            "",
                            listEntity == null?"special_column":listEntity.getSign()
                    );
                }
            });
        }
    }
}

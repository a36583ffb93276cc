/*
 * Shows a section's entries as a four-column grid of entrance icons. Each icon loads its image.
 * When the entry has a route URL, tapping the icon navigates there, and if the entry also carries
 * a tracking key, an entrance click is recorded.
 */
package com.belrefen.learn.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;

import java.util.List;

public class SpecialEnterBinder {

    public void bind(ItemViewHolder holder, LearnBean.ListEntity listEntity) {
       // A null entity, a null list or an empty list returns without touching the RecyclerView.
       if(listEntity == null || listEntity.getList() ==null){
           return ;
       }
       if(listEntity.getList().size() < 1){
           return;
       }

        List<LearnBean.ListEntity.LeanEntity> leanEntities = listEntity.getList();
        RecyclerView itemContainer = holder.findView(R.id.learn_special_enter_rv);
        Context context = BaseApplication.getInstance().getApplicationContext();
        // Four cells per row: 6 entries give one full row and a second row with 2.
        itemContainer.setLayoutManager(new GridLayoutManager(context, 4));
        SpecialEnterAdapter adapter = new SpecialEnterAdapter(leanEntities);
        itemContainer.setAdapter(adapter);

    }

    private class SpecialEnterAdapter extends BaseRecyclerAdapter<LearnBean.ListEntity.LeanEntity>{

        SpecialEnterAdapter(List<LearnBean.ListEntity.LeanEntity> items) {
            super(items);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.learn_special_enter_recycler_view_item;
        }

        @Override
        protected void bindItem(ItemViewHolder holder, final LearnBean.ListEntity.LeanEntity entity) {
            if(entity == null){
                return ;
            }

            ImageView iv = holder.findView(R.id.learn_special_enter_item_iv);
           final String imgUrl = entity.getImg_url();
           final String routeUrl = entity.getRoute_url();
            final String umengKey = entity.umeng_key;
            // Without the image view, neither the image nor a click listener is set for this row.
            if(iv != null){
                if(!TextUtils.isEmpty(imgUrl)){
                    Glide.with(BaseApplication.getInstance().getApplicationContext()).load(imgUrl).placeholder(R.drawable.learn_ic_default).into(iv);
                }

                // Only entries with a non-empty route URL get a click listener here.
                if(!TextUtils.isEmpty(routeUrl)){
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.navigateUrl(routeUrl);
                            // Navigation happens on every tap; the click is recorded only when the
                            // key is non-empty.
                            if(!TextUtils.isEmpty(umengKey)){
                                ClickTracker.trackEntranceClick(umengKey,entity.getId(),routeUrl);
                            }

                        }
                    });
                }
            }


        }
    }
}

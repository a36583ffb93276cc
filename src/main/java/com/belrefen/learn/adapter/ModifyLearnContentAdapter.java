/*
 * Shows the editable content entries of a learning section as cover tiles. Each tile has an icon
 * that reflects whether the entry is selected. Tapping a row passes action code 1 and the entry to
 * the listener inherited from the base adapter, which makes the change itself.
 */
package com.belrefen.learn.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;

import java.util.List;

public class ModifyLearnContentAdapter extends BaseRecyclerAdapter<LearnBean.ListEntity.LeanEntity> {
    public ModifyLearnContentAdapter(List<LearnBean.ListEntity.LeanEntity> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.learn_item_modfity_learn_content;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final LearnBean.ListEntity.LeanEntity item) {
        if (item == null) return;
        ImageView iv_cover = (ImageView) holder.findView(R.id.learn_iv_cover);
        // Without a cover view, binding stops early, and a recycled row keeps its old icon and
        // click handler.
        if (iv_cover == null) return;
        Glide.with(BaseApplication.getInstance().getApplicationContext())
                .load(item.getImg_url())
                .placeholder(R.drawable.learn_ic_default)
                .into(iv_cover);
        ImageView iv_modfity = (ImageView) holder.findView(R.id.learn_iv_modfity);
        // An is_check of 1 shows the remove icon; any other value shows the add icon.
        iv_modfity.setImageResource(item.getIs_check() == 1 ? R.drawable.learn_ic_solution_remove : R.drawable.learn_ic_solution_add);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, not at bind time, so a listener set
                // after binding still receives taps.
                if (null != uiListener) {
                    uiListener.update((short) 1, item);
                }
            }
        });
    }
}

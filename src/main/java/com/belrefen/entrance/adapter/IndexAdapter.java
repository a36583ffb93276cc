/*
 * Binds each index section to a titled row that hosts its own three-column grid of modules,
 * handing the section's question items and the shared uiListener to a nested ModuleAdapter.
 */
package com.belrefen.entrance.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.bean.TkIndexDetailItemBean;
import com.belrefen.tiku.R;

import java.util.List;

public class IndexAdapter extends BaseRecyclerAdapter<TkIndexDetailItemBean> {

    public IndexAdapter(List<TkIndexDetailItemBean> list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int itemViewType) {
        return R.layout.tk_item_entrance;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, TkIndexDetailItemBean bean) {
        if (bean == null) return;
        TextView moduleName = (TextView) holder.findView(R.id.tk_tv_module_title);
        moduleName.setText(bean.getTitle());

        RecyclerView rv = (RecyclerView) holder.findView(R.id.tk_rlv_module_content);
        // With nested scrolling off, the inner grid does not take part in the scroll and the outer
        // list handles the gesture.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new GridLayoutManager(rv.getContext(), 3));
        // A fresh layout manager and adapter are created on every bind.
        rv.setAdapter(new ModuleAdapter(uiListener, bean.getQuestionItemBeanList()));
    }
}

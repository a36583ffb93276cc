/*
 * Binds reply rows whose root view is a FaqDetailCommLinearLayout, passing each reply with its
 * position in the list.
 */
package com.belrefen.faq.adapter;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.bean.FaqReply;
import com.belrefen.faq.R;
import com.belrefen.faq.view.FaqDetailCommLinearLayout;

import java.util.List;

/**
 * 问答回复列表页
 */
public class FaqReplyAdapter extends BaseRecyclerAdapter<FaqReply> {

    public FaqReplyAdapter(List<FaqReply> dataList) {
        super(dataList);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.faq_item_comm_details;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, FaqReply faqReply) {
        if (faqReply == null) {
            return;
        }
        FaqDetailCommLinearLayout pcv = (FaqDetailCommLinearLayout) holder.itemView;
        // indexOf scans for the first element that equals this reply, so duplicates all get the
        // first one's index.
        pcv.setData(faqReply, items.indexOf(faqReply));
    }
}

package com.belrefen.message.adapter;

import android.view.View;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.bean.MessageNotificationBean;
import com.ixberix.tiku.cpa.R;

import java.util.List;

/**
 * Rows of the message notification list: content, reply text and time, a dot while unread.
 * Tapping a row passes its id and link to the listener; the delete button passes its id.
 */
public class MessageNotificationAdapter extends BaseRecyclerAdapter<MessageNotificationBean.ListBean> {

    public interface OnItemActionListener {
        void onItemClick(int id, String jump_url);

        void onDelete(int id);
    }

    private OnItemActionListener listener;

    public MessageNotificationAdapter(List<MessageNotificationBean.ListBean> items) {
        super(items);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<MessageNotificationBean.ListBean> messages) {
        replaceItems(messages);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.message_item_notification;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final MessageNotificationBean.ListBean item) {
        holder.setText(R.id.tv_message_content, item.getContent());
        holder.setText(R.id.tv_message_reply, item.getRet_content());
        holder.setText(R.id.tv_message_time, item.getUpdated_time());
        holder.findView(R.id.vw_message_unread).setVisibility(item.getIs_read() == 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.getId(), item.getUrl());
                }
            }
        });
        holder.setClickListener(R.id.tv_message_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(item.getId());
                }
            }
        });
    }
}

/*
 * Renders each Comment as an answer row with an avatar, the author, a shortened post time,
 * expandable text and a like counter, inside a list that can have a header and footer. Pressing
 * like disables the counter and sends event 35, with the comment and its current adapter position,
 * to a listener set by the caller. Each bind enables the counter again, so it stays disabled until
 * the row is bound anew.
 */
package com.belrefen.course.adapter2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.comment.model.Comment;
import com.belrefen.common.adapter.HeaderFooterAdapter;
import com.belrefen.course.R;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.util.widget.ExpandableTextView;

import java.util.List;

/**
 * @desc 学霸答疑Adapter
 */
public class NerdAnswerAdapter extends HeaderFooterAdapter<Comment> {

    private UIEventListener listener;

    public NerdAnswerAdapter(List<Comment> data) {
        super(data);
    }

    @Override
    protected void bindItem(final ItemViewHolder holder, final Comment item) {

        if (item == null) {
            return;
        }

        ImageView ivAvatar = holder.findView(R.id.iv_nerd_avatar);
        if (ivAvatar != null) {
            Glide.with(ivAvatar.getContext()).load(item.getUserUrl()).placeholder(R.drawable.ac_default_avatar).into(ivAvatar);
        }

        TextView tvName = holder.findView(R.id.tv_nerd_name);
        tvName.setText(item.getUserName());

        TextView tvPostTime = holder.findView(R.id.tv_nerd_post_time);
        String createTime = item.getCreatedAt();
        // Keeps at most the first 16 characters. A 19-character time string shows its first 16,
        // and one of 15 characters or fewer is shown whole.
        tvPostTime.setText(createTime.length() > 15 ? createTime.substring(0, 16) : createTime);

        ExpandableTextView tvDetail = holder.findView(R.id.expand_text_view);
        tvDetail.setText(item.getContent());

        final TextView tvLike = holder.findView(R.id.tv_answer_like);
        tvLike.setText(String.valueOf(item.getLikeNum()));
        tvLike.setEnabled(true);
        Resources res = tvLike.getResources();
        Drawable likeIcon = item.isLiked() ? res.getDrawable(R.drawable.icon_like_purple) :
                res.getDrawable(R.drawable.icon_like_grey);
        tvLike.setTextColor(item.isLiked() ? res.getColor(R.color.app_main_color) :
                res.getColor(R.color.gen_txt_tint_content));
        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is given
        // its minimum size first.
        likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
        tvLike.setCompoundDrawables(likeIcon, null, null, null);
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the counter blocks repeat taps until the next bind enables it again.
                tvLike.setEnabled(false);
                if (listener != null) {
                    // The position is read at click time, so it reflects any moves made since the
                    // row was bound.
                    listener.update((short) 35, item, holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_nerd_answer_layout;
    }

    public void setListener(UIEventListener listener) {
        this.listener = listener;
    }
}

/*
 * Binds ranking rows: user name, a total-days text from a string resource, an avatar loaded with
 * Glide, and a rank marker. The first three adapter positions show a medal image. Later positions
 * hide the medal and show their 1-based rank number instead.
 */
package com.belrefen.sign.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.sign.model.RankItem;
import com.ixberix.tiku.cpa.R;

import java.util.List;

public class RankAdapter extends BaseRecyclerAdapter<RankItem> {

    public RankAdapter(List<RankItem> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int type) {
        return R.layout.sign_item_rank;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, RankItem item) {
        if (item == null) {
            return;
        }
        TextView tvName = (TextView) holder.findView(R.id.sign_tv_user_name);
        tvName.setText(item.getUserName());

        TextView tvTotal = (TextView) holder.findView(R.id.sign_tv_total);
        tvTotal.setText(String.format(tvTotal.getContext().getString(R.string.op_sign_total_day), item.getTotalDays()));

        ImageView ivPhoto = (ImageView) holder.findView(R.id.sign_iv_user_photo);
        Glide.with(ivPhoto.getContext()).load(item.getAvatar()).placeholder(com.belrefen.media.R.drawable.ac_default_avatar).into(ivPhoto);

        ImageView ivTopImg = (ImageView) holder.findView(R.id.sign_iv_top_three);
        // Both rank views are reset before the switch because rows are recycled between top-three
        // and lower positions.
        ivTopImg.setVisibility(View.VISIBLE);
        TextView tvRankNum = (TextView) holder.findView(R.id.sign_tv_rank_num);
        tvRankNum.setVisibility(View.GONE);
        int imgId;
        // The rank comes from the adapter position, not from the item, so the list order decides
        // it; e.g. position 4 shows "5".
        switch (holder.getAdapterPosition()) {
            case 0:
                imgId = R.drawable.sign_rank_first;
                break;
            case 1:
                imgId = R.drawable.sign_rank_second;
                break;
            case 2:
                imgId = R.drawable.sign_rank_three;
                break;
            default:
                ivTopImg.setVisibility(View.GONE);
                tvRankNum.setVisibility(View.VISIBLE);
                tvRankNum.setText(String.valueOf(holder.getAdapterPosition() + 1));
                // Returns early so no medal image is set for positions past the top three.
                return;
        }
        ivTopImg.setImageResource(imgId);
    }

}

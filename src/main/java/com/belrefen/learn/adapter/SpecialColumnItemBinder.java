/*
 * A recycler adapter over course entries that shows each one as a column row with cover, title,
 * description and learner count, and opens the course goods page on tap. The divider line under a
 * row is hidden only for the last item of the list.
 */
package com.belrefen.learn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;

import java.util.List;

@SuppressWarnings("unused")
public class SpecialColumnItemBinder extends ImageListAdapter {

    public SpecialColumnItemBinder(List<LearnBean.ListEntity.LeanEntity> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.learn_item_special_column;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final LearnBean.ListEntity.LeanEntity entity) {

        if (entity == null){
            return;
        }
        ImageView cover = holder.findView(R.id.learn_iv_cover);
        // Without a cover view the row is left unbound: no texts, click handler or divider change.
        if (cover == null){
            return;
        } else{

            Glide.with(BaseApplication.getInstance().getApplicationContext()).load(entity.getImg_url()).placeholder(R.drawable.learn_ic_default).into(cover);
        }
        TextView title = holder.findView(R.id.learn_tv_title);
        title.setText(entity.getTitle());

        TextView summary = holder.findView(R.id.learn_tv_summary);
        summary.setText(entity.getDesc());

        TextView buyNum = holder.findView(R.id.learn_tv_buy_num);
        // For example, num 35 gives "35学员在学".
        buyNum.setText(entity.getNum() + "学员在学");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.toCourseGoods(entity.getId());
            }
        });

        View lineView = holder.findView(R.id.gen_vw_line);
        // Visibility is reset first because holders are recycled; only the last entry hides it, so
        // with 4 items that is index 3.
        lineView.setVisibility(View.VISIBLE);
        // indexOf finds the first equal element, so an entry equal to an earlier one is judged by
        // that earlier position.
        if (items != null && items.contains(entity) && (items.size() - 1) == items.indexOf(entity)) {
            lineView.setVisibility(View.GONE);
        }
    }
}

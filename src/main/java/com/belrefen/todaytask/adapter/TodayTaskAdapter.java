/*
 * Binds rows of task history. Each row gets a white rounded card, the item's title and a status
 * label, and a tap forwards the item to uiListener with code 0x88. Status 999 shows a rounded
 * "去做题" button. Status 1 with a detail whose total is above zero shows a percentage score. Every
 * other case shows "无记录".
 */
package com.belrefen.todaytask.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belrefen.app.AppEnvironment;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.bean.TodayTaskHistoryBean;
import com.ixberix.tiku.cpa.R;

import java.util.List;

/**
 * 类描述──历史任务适配器
 * 
 */
public class TodayTaskAdapter extends BaseRecyclerAdapter<TodayTaskHistoryBean.ListEntity> {
    public TodayTaskAdapter(List<TodayTaskHistoryBean.ListEntity> list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.tiku_item_todaytask;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final TodayTaskHistoryBean.ListEntity item) {
        // A null item returns before any binding, so the recycled view keeps whatever it showed
        // before.
        if (item == null) {
            return;
        }
        final View itemView = holder.findView(R.id.tk_rl_todaytask);

        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(Color.WHITE);
        // The radius is 4 scaled by display density; at a density of 3.0 it is 12 px.
        drawable1.setCornerRadius(AppEnvironment.density * 4.0F);
        itemView.setBackground(drawable1);

        TextView tvTitle = (TextView) holder.findView(R.id.tk_tv_title);
        tvTitle.setText(item.getTitle());

        TextView tvStatus = (TextView) holder.findView(R.id.tk_tv_status);
        final Resources resources = tvStatus.getResources();
        // uiListener is checked when the row is tapped, not when it is bound, so a listener set
        // later still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uiListener != null) {
                    uiListener.update((short) 0x88, item);
                }
            }
        });
        if (item.getStatus() == 999) {
            tvStatus.setText("去做题");

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(resources.getColor(com.belrefen.faq.R.color.app_main_color));
            drawable.setCornerRadius(AppEnvironment.density * 15.0F);
            tvStatus.setBackground(drawable);
            tvStatus.setGravity(Gravity.CENTER);
            tvStatus.setTextColor(resources.getColor(com.belrefen.faq.R.color.white));

        } else {
            // Recycled views may still carry the pill background from a 999 row, so it is cleared
            // first.
            tvStatus.setBackgroundResource(com.belrefen.faq.R.color.transparent);
            if (item.getStatus() == 1) {
                TodayTaskHistoryBean.ListEntity.DetailEntity detail = item.getDetail();
                if (detail != null && detail.getTotalnum() > 0) {
                    int correct = detail.getCorrect();
                    int totalnum = detail.getTotalnum();
                    // Integer division truncates the score: 7 correct of 12 gives 700 / 12 = 58,
                    // which is orange. v > 59 means 60 or more is green.
                    int v = correct * 100 / totalnum;
                        tvStatus.setTextColor(v > 59 ?
                                Color.rgb(0x35, 0xc2, 0x5e) : Color.rgb(0xff, 0x8c, 0x72));
                    tvStatus.setText(v + "分");
                    tvStatus.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    // Returning here skips the "无记录" fallback below.
                    return;
                }
            }
            // Reached for any status other than 999 or 1, and for status 1 with no detail or a
            // zero total. Colour and gravity are reset because the view may be recycled.
            tvStatus.setText("无记录");
            tvStatus.setTextColor(resources.getColor(com.belrefen.faq.R.color.gen_txt_tint_content));
            tvStatus.setBackgroundResource(com.belrefen.faq.R.color.transparent);
            tvStatus.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }


    }
}

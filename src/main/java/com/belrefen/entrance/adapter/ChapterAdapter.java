/*
 * Binds each chapter-exercise bean into a list row showing its title, question count, exam share
 * and progress, and forwards row and record-button taps to the inherited uiListener. Progress
 * comes from donum out of num, and the row shows a completed mark, a progress ring or a plain
 * start prompt depending on those two counts.
 */
package com.belrefen.entrance.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.bean.TkChapterExerciseItemBean;
import com.belrefen.tiku.R;
import com.belrefen.util.ui.view.StrokeCircleView;

import java.util.List;

public class ChapterAdapter extends BaseRecyclerAdapter<TkChapterExerciseItemBean> {

    public ChapterAdapter(List list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int itemViewType) {
        return R.layout.tk_chapter_item;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final TkChapterExerciseItemBean bean) {

        if (bean == null) return;
        TextView title = (TextView) holder.findView(R.id.tk_tv_title);
        Resources resources = title.getResources();
        TextView desc = (TextView) holder.findView(R.id.tk_tv_desc);
        TextView tkTvDo = (TextView) holder.findView(R.id.tk_tv_do);
        // Style, visibility and listeners are set on every bind because holders are recycled and
        // may still carry a previous chapter's state.
        title.setTextColor(resources.getColor(R.color.gen_txt_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        desc.setVisibility(View.VISIBLE);
        title.setText(bean.title);
        desc.setText("本章题数：" + bean.num + "题    考试占比：" + bean.mExamRate + "%");
        View finishedImg = holder.findView(R.id.tk_iv_finished);
        StrokeCircleView strokeCircleView = (StrokeCircleView) holder.findView(R.id.tk_stroke_circle_view);

        ImageView wrong = (ImageView) holder.findView(R.id.tk_iv_remove_record);
        // Hidden first so that only rows with some progress show it, since a recycled row would
        // otherwise keep it visible.
        wrong.setVisibility(View.GONE);
        // A chapter with num of 1 or less, including 0, skips the division below and takes the
        // plain prompt branch.
        if (bean.num > 1) {
            // The percent is an integer and is truncated: donum 3 of num 8 gives 300 / 8 = 37.
            int dpercent = bean.donum * 100 / bean.num;
            if (dpercent >= 100) {
                tkTvDo.setText("已完成");
                finishedImg.setVisibility(View.VISIBLE);
                strokeCircleView.setVisibility(View.GONE);
            } else {
                tkTvDo.setText("完成" + dpercent + "%");
                finishedImg.setVisibility(View.GONE);
                strokeCircleView.setMax(bean.num);
                strokeCircleView.setNow(bean.donum);
                strokeCircleView.setVisibility(View.VISIBLE);
            }

            // Uses the truncated percent, so donum 1 of num 200 yields 0 and keeps the button
            // hidden.
            if (dpercent > 0) {
                wrong.setVisibility(View.VISIBLE);
            }

        } else {
            tkTvDo.setText("做题");
            strokeCircleView.setVisibility(View.GONE);
            finishedImg.setVisibility(View.GONE);
        }
        // The record button and the whole row send different event codes, 81 and 80, with the same
        // bean.
        wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.update((short) 81, bean);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.update((short) 80, bean);
                }
            }
        });
    }
}

/*
 * Lists mock papers with a title, a usage line, a finished or points-needed badge and a divider. A
 * tap on a row goes to the UI listener as event 145, with the paper itself as the argument.
 */
package com.belrefen.tiku.adapter;

import android.view.View;
import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;

import java.util.List;

public class MockPaperAdapter extends BaseRecyclerAdapter<MockPaper> {

    private boolean showLastLine = false;

    public MockPaperAdapter(List<MockPaper> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.tk_item_mock_app_paper;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final MockPaper paper) {
        // A null item leaves the row's views as they were.
        if (paper != null) {
            TextView titleTv = (TextView) holder.findView(R.id.tk_mock_title);
            titleTv.setText(paper.paperTitle);
            TextView useSituationTv = (TextView) holder.findView(R.id.tk_mock_use_situation);
            // The format string is filled with peopleTotal and then avgScore.
            useSituationTv.setText(String.format(titleTv.getContext().getResources().getString(R.string.tk_app_paper_use_situation), paper.peopleTotal, paper.avgScore));
            TextView tvNeedPoints = (TextView) holder.findView(R.id.tk_tv_need_points);
            TextView tvFinish = (TextView) holder.findView(R.id.tk_tv_finished);

            // A converted paper shows only the finished badge; otherwise the points badge shows
            // only when needConvertNum is positive, so 3 shows it with 3 filled in and 0 hides
            // both badges.
            if (paper.pointsYetConvert) {
                tvFinish.setVisibility(View.VISIBLE);
                tvNeedPoints.setVisibility(View.GONE);
            } else {
                tvFinish.setVisibility(View.GONE);
                if (paper.needConvertNum > 0) {
                    tvNeedPoints.setText(String.format(context.getString(R.string.tk_need_bonus_points), paper.needConvertNum));
                    tvNeedPoints.setVisibility(View.VISIBLE);
                } else {
                    tvNeedPoints.setVisibility(View.GONE);
                }
            }

            // The divider is hidden for the item equal to the last one, unless
            // setShowLastLine(true) was called.
            if (paper.equals(items.get(items.size() - 1)) && !showLastLine) {
                holder.findView(R.id.tk_vw_line).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.tk_vw_line).setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped while no listener is set.
                    if (uiListener != null) {
                        uiListener.update((short) 145, paper);
                    }
                }
            });
        }
    }


    /**
     * Takes effect only when rows are next bound.
     */
    public void setShowLastLine(boolean showLastLine) {
        this.showLastLine = showLastLine;
    }
}

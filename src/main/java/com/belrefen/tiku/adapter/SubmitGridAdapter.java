/*
 * Shows questions as grid cells and pushes the adapter's display flags into each
 * SubmitGridItemView before binding its question.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitGridItemView;

import java.util.List;

public class SubmitGridAdapter extends BaseListAdapter<Question> {

    private boolean showAnswer;
    private boolean undoAsWrong = false;
    private boolean showPosition = false;

    public SubmitGridAdapter(List<Question> data) {
        super(data);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tk_item_submit_grid;
    }

    @Override
    protected void bindView(View view, int position) {
        SubmitGridItemView itemView = (SubmitGridItemView) view;
        // The flags are applied before bindQuestion on every bind, so a change made through the
        // setters shows only on cells bound afterwards.
        itemView.setShowAnswer(showAnswer);
        itemView.setUndoAsWrong(undoAsWrong);
        itemView.setShowPosition(showPosition);
        itemView.bindQuestion(items.get(position), position);
    }


    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public void setUndoAsWrong(boolean undoAsWrong) {
        this.undoAsWrong = undoAsWrong;
    }
}

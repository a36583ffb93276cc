/*
 * Binds Paper items into HistoryPaperItemView rows and hands each row the shared UI event
 * listener.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.view.HistoryPaperItemView;
import com.belrefen.util.ui.event.UIEventListener;

public class HistoryPaperAdapter extends BaseListAdapter<Paper> {

    private UIEventListener uiEventListener;

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tk_item_history_paper;
    }

    @Override
    protected void bindView(View view, int position) {
        HistoryPaperItemView paperItemView = (HistoryPaperItemView) view;
        // The listener is pushed on every bind, so a listener set later reaches only rows bound
        // after that; until setUIEventListener is called, rows receive null.
        paperItemView.setUIEventListener(uiEventListener);
        paperItemView.setData(items.get(position), position);
    }

    public void setUIEventListener(UIEventListener listener) {
        this.uiEventListener = listener;
    }


}

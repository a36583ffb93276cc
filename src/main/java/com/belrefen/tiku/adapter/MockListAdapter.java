/*
 * Shows mock papers as PaperCellGroup rows and gives each cell the list size, its paper and
 * position, and the UI event listener set through setUIEventListener.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.view.PaperCellGroup;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

public final class MockListAdapter extends BaseListAdapter<MockPaper> {

    private UIEventListener uiEventListener;

    public MockListAdapter(List<MockPaper> items) {
        super(items);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_tk_mocklist;
    }

    @Override
    protected void bindView(View view, int position) {
        PaperCellGroup cg = (PaperCellGroup) view;
        // The current list size is passed on every bind, so a cell sees a changed size only once
        // it is bound again.
        cg.setCount(items.size());
        cg.setData(items.get(position), position);
        cg.setUIEventListener(uiEventListener);
    }

    public void setUIEventListener(UIEventListener listener) {
        this.uiEventListener = listener;
    }
}

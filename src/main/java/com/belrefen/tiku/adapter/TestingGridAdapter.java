package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.TestingPaper;
import com.belrefen.tiku.view.TestingGridItemView;

import java.util.List;

/**
 * Dot grid of the small questions under one paper of the testing list; each dot shows its 1-based
 * position and whether it is grasped.
 */
public class TestingGridAdapter extends BaseListAdapter<TestingPaper> {

    public TestingGridAdapter(List<TestingPaper> data) {
        super(data);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tk_item_testing_grid;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View view, int position) {
        ((TestingGridItemView) view).setData(items.get(position), position);
    }
}

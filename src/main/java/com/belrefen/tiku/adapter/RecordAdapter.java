/*
 * Binds Question items into RecordItemView rows from the tk_item_record layout, giving each its
 * question and list position; no listener is involved.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.RecordItemView;

public class RecordAdapter extends BaseListAdapter<Question> {

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tk_item_record;
    }

    @Override
    protected void bindView(View view, int position) {
        RecordItemView recordItemView = (RecordItemView) view;
        recordItemView.setData(items.get(position), position);
    }

}

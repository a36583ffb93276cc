package com.belrefen.common.ui;

import android.content.Context;

import com.belrefen.common.R;

/**
 * A 1dp line in the common divider colour between the items of a linear RecyclerView;
 * orientation as in {@link LineItemDecoration}.
 */
public class DividerDecoration extends LineItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation, 1, context.getResources().getColor(R.color.gen_line));
    }
}

package com.belrefen.common.ui;

import android.content.Context;

/**
 * A divider line between list items: orientation of the list, line size in dp, colour.
 */
public class ListDividerDecoration extends LineItemDecoration {

    public ListDividerDecoration(Context context, int orientation, int sizeDp, int color) {
        super(context, orientation, sizeDp, color);
    }
}

package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that does not scroll itself: it measures to the full height of all its rows, so it can
 * sit inside a ScrollView.
 */
public class ScrollLessGridView extends GridView {

    public ScrollLessGridView(Context context) {
        super(context);
    }

    public ScrollLessGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLessGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}

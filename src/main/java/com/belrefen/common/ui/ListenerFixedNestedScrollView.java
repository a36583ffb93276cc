package com.belrefen.common.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.belrefen.util.ui.event.UIEventListener;

/**
 * A nested scroll view that reports each vertical scroll offset to its listener as event 4369,
 * with the offset as the only argument.
 */
public class ListenerFixedNestedScrollView extends NestedScrollView {

    private UIEventListener listener;

    public ListenerFixedNestedScrollView(Context context) {
        super(context);
    }

    public ListenerFixedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerFixedNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUIListener(UIEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.update((short) 4369, t);
        }
    }
}

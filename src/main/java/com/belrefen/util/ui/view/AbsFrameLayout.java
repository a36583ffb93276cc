/*
 * Abstract FrameLayout base that keeps its context, a position and a UIEventListener for
 * subclasses. When the view leaves the window, the context reference is cleared and then onClose
 * runs. Position stays 0 unless a subclass assigns it.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belrefen.util.ui.event.UIEventListener;

public abstract class AbsFrameLayout<T> extends FrameLayout {
    protected Context context;
    protected int position;

    public AbsFrameLayout(Context context) {
        super(context);
        setContext(context);
    }

    public AbsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public AbsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context){
        this.context = context;
    }

    /**
     * Only a subclass can change this flag; nothing here reads it.
     */
    protected boolean initialized = false;

    /**
     * 位置
     */
    public int getPosition() {
        return position;
    }

    protected abstract void onClose();

    /**
     * Final, so no subclass can skip this sequence; by the time onClose runs, context is already
     * null.
     */
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.context = null;
        onClose();
    }


    protected UIEventListener uiEventListener;

    public void setUIEventListener(UIEventListener uiEventListener) {
        this.uiEventListener = uiEventListener;
    }
}

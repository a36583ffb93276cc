/*
 * SlidingPaneLayout that only lets the pane be dragged when canOpen is set, and gives way to inner
 * horizontally scrollable views and to vertical gestures. On a move it passes a cancel copy to the
 * base class instead of the real event in two cases: the touch began beyond the edge slop on a
 * closed pane and a child can scroll, or vertical travel is at least the horizontal travel.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PagerEnabledSlidingPaneLayout extends SlidingPaneLayout {

    private float lastX;
    private float lastY;
    private float edgeSlop;

    private boolean canOpen;

    public PagerEnabledSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Edge slop is the scaled distance from the edge inside which a touch counts as an edge
        // swipe.
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While canOpen is false, which is the default, nothing is intercepted and children
        // receive every touch.
        if (!canOpen) {
            return false;
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                // Each move is measured against this down position, not against the previous move.
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float ex = ev.getX();
                float ey = ev.getY();
                if (lastX > edgeSlop && !isOpen()) {
                    // canScroll checks whether a child under the touch point can scroll by the
                    // horizontal travel; passing false skips checking this layout itself.
                    if (canScroll(this, false, Math.round(ex - lastX), Math.round(ex), Math.round(ey))) {
                        // A copy is made so the caller's event is not changed to a cancel.
                        ev = MotionEvent.obtain(ev);
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        return super.onInterceptTouchEvent(ev);
                    }
                }
                final float dx = Math.abs(ex - lastX);
                final float dy = Math.abs(ey - lastY);
                // Vertical movement cancels the pane drag
                if (dy >= dx) {
                    ev = MotionEvent.obtain(ev);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onInterceptTouchEvent(ev);
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }
}

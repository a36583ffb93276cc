/*
 * ScrollView with a snap zone from the top down to startY. Past startY, changeView's background
 * fades in and learnIcon is shown; above it, learnIcon is hidden. Releasing a touch at or above
 * startY schedules run, which snaps to startY when past the halfway point and back to the top
 * otherwise. setStartY also schedules a snap to startY after 200 ms.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MineScrollView extends ScrollView implements Runnable {

    private int startY;

    private View changeView;

    private boolean snapDown;

    private int currentY;

    private View learnIcon;

    public void setChangeView(View v) {
        changeView = v;
    }

    public void setStartY(int sy) {
        startY = sy;
        postDelayed(this, 200);
        snapDown = true;
    }

    public MineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(
            int x, int y, int odlX, int oldY) {
        super.onScrollChanged(x, y, odlX, oldY);
        if (changeView != null && y > startY) {
            // Integer arithmetic: with startY 100 and y 200, (100 * 255 / 200) / 2 gives 63.
            changeView.getBackground().setAlpha((y - startY) * 255 / y / 2);
        }
        if (learnIcon != null) {
            if (y < startY) {
                learnIcon.setVisibility(GONE);
            } else {
                learnIcon.setVisibility(VISIBLE);
            }
        }
        currentY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (currentY <= startY) {
                    removeCallbacks(this);
                    // With startY 100, a release at 60 snaps down to 100 and a release at 40 snaps
                    // back to 0.
                    if (currentY > startY / 2) {
                        snapDown = true;
                    } else {
                        snapDown = false;
                    }
                    // Any earlier pending snap is removed first, so only the latest release
                    // decides.
                    postDelayed(this, 100);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void run() {
        if (snapDown) {
            smoothScrollTo(0, startY);
        } else {
            smoothScrollTo(0, 0);
        }
        // currentY is set to startY even when snapping to the top. changeView must be set before
        // run fires, because its background is used without a check.
        currentY = startY;
        changeView.getBackground().setAlpha(0);
    }

    public void setLearnIcon(View v) {
        learnIcon = v;
    }

}

/*
 * Home-page scrolling notice that alternates two child views every three seconds, using in and out
 * animations, and reports each switch to a UI event listener.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.event.UIEventListener;

/**
 * 首页滚动公告
 */
public class ScrollAdverView extends RelativeLayout implements Runnable {

    private Context context;
    private View viewA, viewB;
    private int tick;
    private UIEventListener listener;
    private TranslateAnimation inAnim;
    private AnimationSet outAnim;
    private boolean showingA;

    public ScrollAdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void run() {
        // tick counts the switches; it goes out as event 2457 together with showingA's value
        // before the switch.
        tick++;
        listener.update((short) 2457, showingA, tick);
        // The view going out gets outAnim and the view coming in gets inAnim, so each switch
        // slides one out as the other enters.
        if (showingA) {
            viewA.setVisibility(GONE);
            viewB.setVisibility(VISIBLE);
            viewA.startAnimation(outAnim);
            viewB.startAnimation(inAnim);
            showingA = false;
        } else {
            viewA.setVisibility(VISIBLE);
            viewB.setVisibility(GONE);
            viewA.startAnimation(inAnim);
            viewB.startAnimation(outAnim);
            showingA = true;
        }
        // Reschedules itself, so posting run once starts an endless cycle that only
        // removeCallbacks stops.
        postDelayed(this, 3000);
    }
}

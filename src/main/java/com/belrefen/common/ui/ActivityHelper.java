/*
 * Null-tolerant helpers for views and activity transitions: a fade-in for dialog-style activities,
 * instant show and hide, and a fade-out that ends hidden. Each helper returns without effect when
 * given null.
 */
package com.belrefen.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Small view and activity-transition helpers.
 */
public final class ActivityHelper {

    private static final long FADE_MILLIS = 300;

    private ActivityHelper() {
    }

    /**
     * A dialog-style activity was just started from activity: it fades in over it instead of
     * sliding.
     */
    public static void onDialogStarted(Activity activity) {
        if (activity != null) {
            // Must run right after startActivity. An exit animation of 0 keeps the calling
            // activity in place under the fading one.
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the view out, then sets it GONE.
     */
    public static void hideWithAnimation(final View view) {
        if (view == null) {
            return;
        }
        // Without fillAfter the view would snap back to full alpha when the fade ends. Setting it
        // GONE in onAnimationEnd keeps it hidden.
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(FADE_MILLIS);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only here, so the view stays laid out and visible while it
                // fades.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fade);
    }
}

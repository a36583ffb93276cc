package com.belrefen.base.activity;

import android.support.v7.app.AppCompatActivity;

import com.belrefen.closeable.UiCloseable;

/**
 * Base of the activities that show one content fragment chosen by the "KEY" extra.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
    /** The KEY extra that chose the content fragment. */
    protected short contentType;
    /** The content fragment, when it is UiCloseable. */
    protected UiCloseable contentCloseable;

    /** Height of the status bar in pixels, 0 when the platform has none. */
    protected int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /** Frees a media player the screen holds; runs when the screen is destroyed. */
    protected void releasePlayer() {
    }

    /** Releases the screen's tasks and presenters; runs when the screen is destroyed. */
    protected void releaseResources() {
    }

    /** Last work of a screen being destroyed, after its resources are released. */
    protected void onDestroyHook() {
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        releaseResources();
        onDestroyHook();
        super.onDestroy();
    }
}

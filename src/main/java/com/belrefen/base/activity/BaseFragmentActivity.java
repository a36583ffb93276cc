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
}

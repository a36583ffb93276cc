package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The WebView the app's own pages embed (rules, introductions): an X5 WebView that can be
 * declared in layouts.
 */
public class InnerWebView extends WebView {

    public InnerWebView(Context context) {
        super(context);
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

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

    /**
     * Shows an HTML fragment (an article body) as a page of its own.
     */
    public void loadContent(String html) {
        String page = "<html><head><meta charset=\"utf-8\"></head><body>" + (html == null ? "" : html)
                + "</body></html>";
        loadUrl("data:text/html;charset=utf-8;base64,"
                + Base64.encodeToString(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}

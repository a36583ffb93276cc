// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebSettings (X5 SDK not served): keeps the
// settings a page would be loaded with.
package com.tencent.smtt.sdk;

import android.os.Build;

/**
 * Every setter here only stores its value, and only the user agent can be read back, so unlike the
 * X5 class these settings change how no page loads.
 */
public class WebSettings {

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    private boolean domStorageEnabled;
    private long appCacheMaxSize;
    private String appCachePath;
    private boolean allowFileAccess = true;
    private boolean appCacheEnabled;
    private boolean useWideViewPort;
    private boolean javaScriptEnabled;
    private boolean loadWithOverviewMode;
    private LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private String defaultTextEncodingName = "UTF-8";
    private String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
            + ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36";

    public void setDomStorageEnabled(boolean flag) {
        domStorageEnabled = flag;
    }

    public void setAppCacheMaxSize(long size) {
        appCacheMaxSize = size;
    }

    public void setAppCachePath(String path) {
        appCachePath = path;
    }

    public void setAllowFileAccess(boolean allow) {
        allowFileAccess = allow;
    }

    public void setAppCacheEnabled(boolean flag) {
        appCacheEnabled = flag;
    }

    public void setUseWideViewPort(boolean use) {
        useWideViewPort = use;
    }

    public void setJavaScriptEnabled(boolean flag) {
        javaScriptEnabled = flag;
    }

    public void setLoadWithOverviewMode(boolean overview) {
        loadWithOverviewMode = overview;
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        layoutAlgorithm = l;
    }

    public void setDefaultTextEncodingName(String encoding) {
        defaultTextEncodingName = encoding;
    }

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String ua) {
        userAgent = ua;
    }
}

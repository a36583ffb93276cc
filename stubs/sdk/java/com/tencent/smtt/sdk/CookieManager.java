// Stand-in for Tencent X5's com.tencent.smtt.sdk.CookieManager (X5 SDK not served). The WebView
// stand-in loads nothing, so no cookie is ever stored; only the accept setting is kept.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    private boolean acceptCookie = true;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        acceptCookie = accept;
    }

    /** Nothing to remove: no cookie is stored. */
    public void removeSessionCookie() {
    }

    /** Nothing to remove: no cookie is stored. */
    public void removeAllCookie() {
    }
}

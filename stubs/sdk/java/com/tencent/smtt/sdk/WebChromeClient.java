// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebChromeClient (X5 SDK not served).
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** A page asks for a file; without an override the request is answered with no file. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        callback.onReceiveValue(null);
    }

    /** false: not handled here. */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }

    public static abstract class FileChooserParams {
    }
}

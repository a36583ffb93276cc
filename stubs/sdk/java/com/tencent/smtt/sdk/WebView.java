// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebView (X5 SDK not served). A plain view that
// keeps the settings, clients, JS interfaces and the history of URLs; it loads nothing remote and
// shows the current URL as text. As a URL is loaded it reports onPageStarted, and after it, as a
// page would, progress 100, the title (the URL: there is no page title) and onPageFinished.
// "javascript:" URLs are not run: there is no JS engine.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebView extends FrameLayout {

    private final WebSettings settings = new WebSettings();
    private final Map<String, Object> jsInterfaces = new HashMap<String, Object>();
    private final List<String> history = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView urlView;
    private int current = -1;
    private WebViewClient client = new WebViewClient();
    private WebChromeClient chromeClient = new WebChromeClient();
    private boolean paused;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        urlView = new TextView(context);
        urlView.setGravity(Gravity.CENTER);
        addView(urlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client != null ? client : new WebViewClient();
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client != null ? client : new WebChromeClient();
    }

    public void addJavascriptInterface(Object object, String name) {
        jsInterfaces.put(name, object);
    }

    public void removeJavascriptInterface(String name) {
        jsInterfaces.remove(name);
    }

    public void loadUrl(String url) {
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        while (history.size() > current + 1) {
            history.remove(history.size() - 1);
        }
        history.add(url);
        current = history.size() - 1;
        show();
    }

    public String getTitle() {
        return current < 0 ? null : history.get(current);
    }

    public boolean canGoBack() {
        return current > 0;
    }

    public void goBack() {
        if (canGoBack()) {
            current--;
            show();
        }
    }

    public void stopLoading() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Nothing is cached: no page is ever loaded. */
    public void clearCache(boolean includeDiskFiles) {
    }

    /** No form was ever filled: no page is ever loaded. */
    public void clearFormData() {
    }

    public void clearHistory() {
        if (current >= 0) {
            String url = history.get(current);
            history.clear();
            history.add(url);
            current = 0;
        }
    }

    public void onPause() {
        paused = true;
    }

    public void destroy() {
        stopLoading();
        history.clear();
        current = -1;
        jsInterfaces.clear();
        client = new WebViewClient();
        chromeClient = new WebChromeClient();
        urlView.setText(null);
    }

    private void show() {
        final String url = history.get(current);
        urlView.setText(url);
        client.onPageStarted(this, url, null);
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                chromeClient.onProgressChanged(WebView.this, 100);
                chromeClient.onReceivedTitle(WebView.this, url);
                client.onPageFinished(WebView.this, url);
            }
        });
    }
}

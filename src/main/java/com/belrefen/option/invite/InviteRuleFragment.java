/*
 * Shows the invite rules page in an embedded web view with a progress bar, and closes on either
 * the join button or the right title-bar text. onInit reads the URL from the inviteUrl argument,
 * uses a fixed address when that value is empty, and adds an http prefix when the value lacks one.
 * onClose stops the page, clears its cache, history and form data, and destroys the view.
 */
package com.belrefen.option.invite;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.ui.InnerWebView;
import com.ixberix.tiku.cpa.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 规则
 */
public class InviteRuleFragment extends TitleBarFragment {
    private InnerWebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getBody() {
        return R.layout.op_fm_invite_rule;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.op_btn_at_once_join:
        case R.id.gen_btn_topright:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Teardown stops loading and clears stored data first, then pauses, and calls destroy
        // last, since the view cannot be used after it.
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();
        webView.onPause();
        webView.destroy();
    }

    @Override
    public void onInit() {
        super.onInit();
        setTitle(R.string.op_rule_title);
        addRightText(R.string.op_rule_shares).setOnClickListener(this);
        root.findViewById(R.id.op_btn_at_once_join).setOnClickListener(this);
        webView = (InnerWebView)root.findViewById(R.id.op_web_invite_rule);
        webView.setWebChromeClient(new ProgressChromeClient());
        progressBar = (ProgressBar)root.findViewById(R.id.op_web_progress_bar);
        // Removes the bridge object of that name before JavaScript is enabled below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String url = getArguments().getString("inviteUrl");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.app-vendor.example";
        } else if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }
    
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and reappears for any lower value, so it shows again when a new
            // page starts loading.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            
        }
        
        
    }
}

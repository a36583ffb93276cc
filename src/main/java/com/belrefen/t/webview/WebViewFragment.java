/*
 * Hosts a web page in a Tencent X5 WebView and connects it to native login, WeChat authorization,
 * Alipay and in-app payment, sharing and points tasks. onInit reads url, type and sort from the
 * arguments, configures the WebView, exposes a JsBridge as "android" and loads the page. update
 * dispatches numbered events, most carrying a JSON string; results come back through
 * onAuthComplete, onTaskBack, the PayView callbacks and onResume. Replies reach the page as
 * javascript: URLs calling window functions whose names were stored in fields when the request
 * arrived.
 */
package com.belrefen.t.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.LearnStatistics;
import com.belrefen.app.ToastHelper;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.login.task.ActivityUserTask;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.home.manager.HomeConfigManager;
import com.belrefen.home.model.MiniProgram;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.pay.flow.PayPresenter;
import com.belrefen.pay.flow.PayView;
import com.belrefen.pay.result.WxPayHelper;
import com.belrefen.share.data.ShareManager;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.util.IntervalGuard;
import com.belrefen.util.JsBridge;
import com.belrefen.util.ShareLoginHandler;
import com.belrefen.util.StringUtil;
import com.belrefen.util.WeChatHelper;
import com.belrefen.util.net.NetworkUtil;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.CustomDialogActivity;
import com.ixberix.tiku.cpa.R;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于显示网页的视图。
 */

@Route(path = "/webview/fragment")
public final class WebViewFragment extends BaseUiFragment implements View.OnClickListener, PayView,
        ShareAuthListener, TaskCallback, UIEventListener {

    /**
     * Mini program launched by handleShareInfo; seeded from HomeConfigManager in onInit and
     * replaced when the page sends new JSON.
     */
    private MiniProgram shareInfo;
    private String adFrom;
    private String adType;
    private WebView webView;
    private JsBridge bridge;
    private ProgressBar progressBar;
    /**
     * Window function name called with "success" by onResume once RequestThrottle.pending is set;
     * cleared after that call.
     */
    private String loginCallback;
    private ShareLoginHandler actionRouter;
    private String shareUrl;
    private String shareTitle;
    private String shareImageUrl;
    private String shareContent;
    /**
     * Page address after normalization in onInit; also the share fallback in shareCurrentPage and
     * the label of the event-85 analytics record.
     */
    private String url;
    /**
     * Value 1 makes the WebView load every remaining link itself, skipping payment interception,
     * and sets utf-8 default encoding.
     */
    private byte pageType;
    /**
     * Value 3 turns on visit-time recording in onPause and onResume.
     */
    private byte sortType;
    private long visitStartTime;
    private boolean firstLoad;
    /**
     * Created on the first event 105 and cancelled in onClose.
     */
    private AddPointsTask integralTask;

    private class UrlOverrideClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            bridge.onPageStarted(url);
        }

        /**
         * Order matters: tel: links open the dialer and .apk/.rar/.zip links open in another app
         * even on type-1 pages, returning true so the WebView does not load them. Type 1 then
         * returns false for everything else. Otherwise http(s) links go through loadPayUrl, and
         * any other scheme is swallowed. Example: an https link ending in .zip is handed to
         * ACTION_VIEW before the type check is reached.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = null;
            if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            } else if (url.endsWith(".apk") || url.endsWith(".rar") || url.endsWith(".zip")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            if (intent != null) {
                startActivity(intent);
                return true;
            }
            if (pageType == 1) {
                return false;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                loadPayUrl(view, url);
                return true;
            }
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar stays visible and tracks progress until the load reports 100, then hides.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * payInterceptorWithUrl decides whether the URL is a payment page. If it reports false, the
     * URL is loaded as a normal page. In the callback, result code "9000" sets IntervalGuard
     * timestamp 2, and any other code finishes the activity. A non-empty return URL is then loaded
     * through runOnUiThread, because WebView calls must run on the UI thread.
     */
    private void loadPayUrl(final WebView webView, final String url) {
        PayTask payTask = new PayTask(getActivity());
        boolean handle = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(com.alipay.sdk.util.H5PayResultModel result) {
                final String returnUrl = result.getReturnUrl();
                if ("9000".equals(result.getResultCode())) {
                    IntervalGuard.getInstance().setTimestamp(2, false);
                } else {
                    getActivity().finish();
                }
                if (!TextUtils.isEmpty(returnUrl)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(returnUrl);
                        }
                    });
                }
            }
        });
        if (!handle) {
            webView.loadUrl(url);
        }
    }

    /**
     * Builds window.<callback>("<message>") as a javascript: URL. A missing WebView or empty
     * callback makes it a no-op, so clearing a callback field after use stops repeat calls.
     */
    private void callJs(String callback, String message) {
        if (webView == null || StringUtil.isEmptyOrNull(callback)) {
            return;
        }
        webView.loadUrl("javascript:window." + callback + "(\"" + message + "\")");
    }

    /**
     * Expects a JSON string with callback_name. It stores that name and opens AccountActivity with
     * code 21; onResume later reports "success" to the stored name.
     */
    private void handleLoginCallback(Object... args) {
        if (args.length < 1) {
            return;
        }
        try {
            String param = (String) args[0];
            JSONObject json = new JSONObject(param);
            loginCallback = json.optString("callback_name");
            AccountActivity.start(getActivity(), (short) 21);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String activityId;
    private ActivityUserTask activityTask;
    private PayPresenter payHelper;
    private String openId;
    private boolean wechatLoginPending;
    private String bindCallback;

    /**
     * Joins the names of JsBridge's declared methods with commas, for example methods a, b and c
     * give "a,b,c". The call to callback_name is posted to the WebView's thread. Reflection gives
     * no guaranteed method order, and private methods are included.
     */
    private void listBridgeMethods(Object... args) {
        if (args.length < 1) {
            return;
        }
        try {
            String param = (String) args[0];
            JSONObject json = new JSONObject(param);
            final String callbackName = json.optString("callback_name");
            Method[] methods = JsBridge.class.getDeclaredMethods();
            final StringBuilder message = new StringBuilder();
            for (int indexMethod = 0; indexMethod < methods.length; indexMethod++) {
                message.append(methods[indexMethod].getName());
                if (indexMethod != methods.length - 1) {
                    message.append(",");
                }
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:window." + callbackName + "(\"" + message.toString() + "\")");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the page gave no shareURL, the page url is copied into shareUrl and kept. With both
     * empty nothing happens. Otherwise the four share fields fill the ShareManager singleton
     * before dialog code 41 opens and a share_total event is recorded.
     */
    private void shareCurrentPage() {
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            shareUrl = url;
        }
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            return;
        }
        ShareManager.getInstance().url = shareUrl;
        ShareManager.getInstance().title = shareTitle;
        ShareManager.getInstance().imageUrl = shareImageUrl;
        ShareManager.getInstance().content = shareContent;
        CustomDialogActivity.start(getActivity(), (short) 41);
        StatisticsTracker.recordEvent(getActivity(), "share_total", "web_ads");
    }

    /**
     * Without arguments, launches the current mini program if one is set. With an argument, parses
     * it into a new MiniProgram. If parsing throws, the previous shareInfo stays and is still
     * launched.
     */
    private void handleShareInfo(Object... args) {
        if (args.length < 1) {
            if (shareInfo != null) {
                WeChatHelper.launchMiniProgram(getActivity(), shareInfo.getMiniId(), shareInfo.getMiniPath(), "app_webview");
            }
            return;
        }
        try {
            String param = (String) args[0];
            JSONObject json = new JSONObject(param);
            shareInfo = new MiniProgram(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareInfo != null) {
            WeChatHelper.launchMiniProgram(getActivity(), shareInfo.getMiniId(), shareInfo.getMiniPath(), "app_webview");
        }
    }

    @Override
    protected int getBody() {
        return R.layout.web_fm_webview;
    }

    /**
     * Steps the WebView back when it has history, but returns false in every case.
     */
    @Override
    public boolean canBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.belrefen.media.R.id.gen_btn_topleft) {
            finish();
        } else if (id == com.belrefen.media.R.id.gen_btn_topright) {
            shareCurrentPage();
        }
    }

    /**
     * The pay presenter is detached first, even when the WebView was never created. The WebView is
     * then stopped, its cache, history and form data cleared, and it is destroyed. The integral
     * task is cancelled only when the WebView exists, because of the early return.
     */
    @Override
    public final void onClose() {
        super.onDestroy();
        if (payHelper != null) {
            payHelper.detach();
        }
        if (null == webView) {
            return;
        }
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();
        webView.onPause();
        webView.destroy();
        if (integralTask != null) {
            integralTask.cancel();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onInit() {
        // Without a network, shows a toast and finishes before any view setup. Missing arguments
        // return before webView is assigned, leaving it null, which the null checks elsewhere
        // handle.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            new ToastHelper(getActivity()).showResId(com.belrefen.faq.R.string.gen_network_error);
            finish();
            return;
        }
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        firstLoad = false;
        webView = (WebView) root.findViewById(R.id.web_view);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        url = bundle.getString("url");
        pageType = bundle.getByte("type", (byte) 0);
        sortType = bundle.getByte("sort", (byte) 0);
        adType = bundle.getString("shenCeAdvType");
        adFrom = bundle.getString("shenCeAdaFrom");
        shareInfo = HomeConfigManager.getInstance().getMiniProgram();
        progressBar = (ProgressBar) root.findViewById(R.id.web_progress_bar);

        // Removes the "searchBoxJavaBridge_" interface, then exposes the bridge so page scripts
        // reach it as window.android.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        bridge = new JsBridge(this);
        webView.addJavascriptInterface(bridge, "android");

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 512 * 1024 * 1024 = 536870912 bytes, or 512 MB of app cache.
        webSettings.setAppCacheMaxSize(512 * 1024 * 1024);
        webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        String userAgentString = webSettings.getUserAgentString();
        // String.replace swaps every "Android" in the default agent for the app tag with
        // AppEnvironment.channel, so pages can recognize the app and its channel.
        webSettings.setUserAgentString(userAgentString.replace("Android", "TKOfCPA_Android/" + AppEnvironment.channel + "/channel"));

        if (pageType == 1) {
            webView.setClickable(false);
            webView.setAddStatesFromChildren(false);
            webSettings.setDefaultTextEncodingName("utf-8");
        }
        webView.setWebViewClient(new UrlOverrideClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        if (TextUtils.isEmpty(url)) {
            url = "http://www.learning.example";
        } else if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
        // Clears any leftover pending flag so onResume does not send "success" to a callback
        // before this page asked for login.
        RequestThrottle.getInstance().pending = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves record type 4 covering the time since the last resume, then restarts the clock.
        if (sortType == 3) {
            LearnStatistics.saveRecord(getActivity(), 4, visitStartTime);
            visitStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sortType == 3) {
            visitStartTime = System.currentTimeMillis();
        }
        // The login branch also clears ExamSession.needRefresh, so the token branch below is
        // skipped in the same pass.
        if (RequestThrottle.getInstance().pending) {
            RequestThrottle.getInstance().pending = false;
            callJs(loginCallback, "success");
            loginCallback = null;
            ExamSession.getInstance().needRefresh = false;
        }
        // The refresh flag is cleared even without a token. In that case bindCallback is kept for
        // a later resume.
        if (ExamSession.getInstance().needRefresh) {
            ExamSession.getInstance().needRefresh = false;
            String authToken = UserInfo.getInstance().getAuthToken();
            if (!StringUtil.isEmptyOrNull(authToken)) {
                callJs(bindCallback, UserInfo.getInstance().getAuthToken());
                bindCallback = null;
            }
        }
    }

    @Override
    public void onAuthCancel() {
        new ToastHelper(getActivity()).showResId(R.string.auth_cancel);
    }

    @Override
    public void onTaskBack(short returnSymbol) {
        // Only code 18, from the ActivityUserTask started in onAuthComplete, is handled. A nonzero
        // flag shows the task's ret text instead of loading its back URL.
        short type = StatusResponse.getCodeBits(returnSymbol);
        short flag = StatusResponse.getFlagBits(returnSymbol);
        switch (type) {
            case 18:
                if (activityTask == null) {
                    return;
                }
                if (flag != 0) {
                    new ToastHelper(getActivity()).showText(activityTask.ret);
                    return;
                }
                String backUrl = activityTask.getBackUrl();
                if (StringUtil.isEmptyOrNull(backUrl)) {
                    return;
                }
                if (webView != null) {
                    webView.loadUrl(backUrl);
                }
                break;
        }
    }

    @Override
    public void update(short type, Object... object) {
        switch (type) {
            // Ignores non-string arguments. The load is posted to the WebView's thread.
            case 112:
                if (object.length > 0 && object[0] instanceof String && this.webView != null) {
                    final String pageUrl = (String) object[0];
                    this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(pageUrl);
                        }
                    });
                }
                break;
            case 102:
                if (actionRouter == null) {
                    actionRouter = new ShareLoginHandler(getActivity(), this);
                }
                actionRouter.onJsLogin(object);
                break;
            // Stores activity_id and starts WeChat authorization. wechatLoginPending stays false
            // here, so onAuthComplete takes the activity path.
            case 89:
                if (object.length < 1) {
                    return;
                }
                try {
                    String param = (String) object[0];
                    JSONObject json = new JSONObject(param);
                    activityId = json.optString("activity_id");
                    MobSDK.init(getActivity());
                    final Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                    new ShareAuthorizer(this, weChat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 114:
                if (object.length > 0) {
                    toast((String) object[0]);
                }
                break;
            // A parse failure leaves backUrl null, so nothing is loaded.
            case 97:
                if (object.length >= 1) {
                    String backUrl = null;
                    try {
                        String param = (String) object[0];
                        JSONObject json = new JSONObject(param);
                        backUrl = json.optString("url");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isEmptyOrNull(backUrl)) {
                        return;
                    }
                    if (this.webView == null) {
                        return;
                    }
                    final String url = backUrl;
                    this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                }
                break;
            case 26505:
                if (object.length > 0) {
                    showProgress((Boolean) object[0]);
                }
                break;
            // Loads the string directly, without posting to the WebView's thread.
            case 26504:
                if (object.length > 0 && webView != null) {
                    webView.loadUrl((String) object[0]);
                }
                break;
            // Sets wechatLoginPending so the next onAuthComplete queries pay status instead of
            // starting the activity task.
            case 96: {
                if (object.length < 1) {
                    return;
                }
                wechatLoginPending = true;
                MobSDK.init(getActivity());
                final Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                new ShareAuthorizer(this, weChat);
                break;
            }
            // openId is null until onAuthComplete or onCodeChecked sets it, and it is passed to
            // startPay as it is.
            case 98:
                if (object.length < 1) {
                    return;
                }
                if (payHelper == null) {
                    payHelper = new PayPresenter();
                    payHelper.setView(this);
                }
                payHelper.startPay(object[0].toString(), openId);
                WxPayHelper.init(getActivity());
                break;
            case 99:
                handleShareInfo(object);
                break;
            case 100:
                listBridgeMethods(object);
                break;
            case 101:
                getActivity().finish();
                break;
            case 104:
                handleLoginCallback(object);
                break;
            // Copies the shareInfo object's four fields into the share fields read by
            // shareCurrentPage. org.json's optString turns each missing field into an empty
            // string.
            case 88:
                if (object.length < 1) {
                    return;
                }
                try {
                    String param = (String) object[0];
                    JSONObject json = new JSONObject(param);
                    json.optString("webTitle");
                    JSONObject shareJson = json.optJSONObject("shareInfo");
                    if (shareJson != null) {
                        shareTitle = shareJson.optString("shareTitle");
                        shareContent = shareJson.optString("shareContent");
                        shareUrl = shareJson.optString("shareURL");
                        shareImageUrl = shareJson.optString("shareImgURL");
                    }
                    StringUtil.isEmptyOrNull(adType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // Stores the callback and routes to login. onResume later sends the auth token to it
            // when ExamSession.needRefresh is set.
            case 103:
                if (object.length < 1) {
                    return;
                }
                try {
                    String param = (String) object[0];
                    JSONObject json = new JSONObject(param);
                    bindCallback = json.optString("callback_name");
                    Router.toLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only a non-empty weChat value is logged with the page url and passed to
            // copyAndOpenWeChat.
            case 85:
                if (object.length < 1) {
                    return;
                }
                String param = (String) object[0];
                try {
                    JSONObject json = new JSONObject(param);
                    String weChat = json.optString("weChat");
                    if (!StringUtil.isEmptyOrNull(weChat)) {
                        Analytics.logEvent(getActivity(), "copy_wixin", url);
                        WeChatHelper.copyAndOpenWeChat(getActivity(), weChat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Runs only with a non-empty auth token, starting the AddPointsTask for
            // dailyTaskKeys[1].
            case 105:
                if (StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
                    return;
                }
                if (integralTask == null) {
                    integralTask = new AddPointsTask();
                }
                integralTask.start(null, TaskKeys.dailyTaskKeys[1]);
        }
    }

    @Override
    public void onAuthComplete(Platform platform, Object o) {
        if (wechatLoginPending) {
            wechatLoginPending = false;
            if (Wechat.NAME.equals(platform.getName()) && o != null) {
                Map<String, Object> params = (Map<String, Object>) o;
                if (payHelper == null) {
                    payHelper = new PayPresenter();
                    payHelper.setView(this);
                }
                payHelper.queryPayStatus(params);
                openId = params.get("openid").toString();
            }
            return;
        }
        if (StringUtil.isEmptyOrNull(activityId)) {
            return;
        }
        if (platform == null) {
            return;
        }
        if (Wechat.NAME.equals(platform.getName()) && o != null) {
            Map<String, Object> params = (Map<String, Object>) o;
            params.put("activity_id", activityId);
            activityTask = new ActivityUserTask(this, (short) 18, params);
            activityTask.start();
        }
    }

    @Override
    public void onAuthError() {
        new ToastHelper(getActivity()).showResId(R.string.auth_error);
    }

    @Override
    public void showMessage(String msg) {
        if (webView != null) {
            webView.loadUrl("javascript:window.AppCall('" + msg + "');");
        }
    }

    @Override
    public void showError(final String error, final int emsg) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (emsg > 0) {
                        new ToastHelper(getActivity()).showResId(emsg);
                    } else {
                        new ToastHelper(getActivity()).showText(error);
                    }
                }
            });
        }
    }

    @Override
    public void showProgress(boolean flag) {
        if (flag) {
            CustDialogActivity.showProgress(getActivity());
        } else {
            CustDialogActivity.dismissInstance();
        }
    }

    @Override
    public void onPaid(String result) {
        if (webView != null) {
            webView.loadUrl("javascript:window." + result + "('success');");
        }
    }

    @Override
    public void onCodeChecked(String openId) {
        this.openId = openId;
    }
}

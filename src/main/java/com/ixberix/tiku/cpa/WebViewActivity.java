/*
 * Shows a web page in a WebView and lets page scripts call native features through a JsBridge
 * exposed as "android". The page URL, title and a mode byte come from intent extras, and the mode
 * controls title bar visibility, title updates and link handling. update() dispatches numbered
 * events, mostly carrying JSON strings: it stores callback names and share data, starts payment,
 * WeChat authorization, login, phone binding and screenshot sharing, and loads result URLs or
 * javascript: calls through loadUrlOnUi. Results come back through the PayView, ShareAuthListener
 * and TaskCallback methods, onActivityResult for file choosers, and onResumeHook, which reads
 * RequestThrottle flags to fire pending login or bind-phone callbacks. releaseResources clears
 * cookies and cache before destroying the WebView.
 */
package com.ixberix.tiku.cpa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.login.task.ActivityUserTask;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.ToastHelper;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.state.RequestThrottle;
import com.belrefen.home.manager.HomeManager;
import com.belrefen.home.model.MiniProgram;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.share.data.ShareManager;
import com.belrefen.pay.flow.PayPresenter;
import com.belrefen.pay.flow.PayView;
import com.belrefen.pay.result.WxPayHelper;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.t.presenter.DurationTracker;
import com.belrefen.util.BitmapUtil;
import com.belrefen.util.IntervalGuard;
import com.belrefen.util.JsBridge;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.Logger;
import com.belrefen.util.ShareLoginHandler;
import com.belrefen.util.StatusBarHelper;
import com.belrefen.util.StringUtil;
import com.belrefen.util.WeChatHelper;
import com.belrefen.util.net.NetworkUtil;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * Intents built by the static launch helpers carry no "type" extra, so when the fields are filled
 * from such an intent, type stays 0 and the title bar is shown.
 */
@Route(path = "/common/h5/index")
public final class WebViewActivity extends BaseActivity implements PayView, ShareAuthListener, TaskCallback, UIEventListener, Runnable {

    @BindView(R.id.web_titlebar)
    RelativeLayout titleLayout;
    @BindView(R.id.web_view)
    WebView mWebView;
    /**
     * Created in initWebView; PageClient.onPageStarted calls it, so it must exist before the first
     * load.
     */
    private JsBridge bridge;
    @BindView(R.id.web_title)
    TextView mTitleTv;
    @BindView(R.id.web_iv_share)
    ImageView mIvShare;
    @BindView(R.id.web_vw_line)
    View mVwLine;
    @BindView(R.id.web_progress_bar)
    ProgressBar mProgressBar;

    @Autowired(name = "url")
    String url;

    @Autowired(name = "title")
    String title;

    /**
     * Values 0, 2 and 3 show the title bar and others hide it. Value 3 stops any title text from
     * being set, and value 1 lets the WebView load links itself without payment interception.
     */
    @Autowired(name = "type")
    byte type;

    /**
     * Filled by event 88 from the page's shareInfo object and copied into ShareManager by share().
     */
    private String shareTitle;
    private String shareUrl;
    private String shareImgUrl;
    private String shareContent;

    /**
     * Set once a screenshot share has been routed. onResumeHook consumes it once and notifies the
     * page through appSahreCloseCallback.
     */
    private boolean pageShared = false;

    /**
     * No title extra is sent, so title is null and setTitleText waits for the page's own title.
     */
    public static final void launch(String url, Activity activity) {
        launchWithTitle(url, null, activity);
    }

    public static final void launchWithTitle(String url, String title, Activity activity) {
        Intent i = new Intent();
        i.putExtra("url", url);
        i.putExtra("title", title);
        i.setClass(activity, WebViewActivity.class);
        activity.startActivity(i);
    }

    /**
     * Sends no title, so the page title is shown, as with launch.
     */
    public static final void launchWithAdvInfo(String url, String advType, String adaFrom, Activity activity) {
        Intent i = new Intent();
        i.putExtra("url", url);
        i.putExtra("shenCeAdvType", advType);
        i.putExtra("shenCeAdaFrom", adaFrom);
        i.setClass(activity, WebViewActivity.class);
        activity.startActivity(i);
    }

    /**
     * Created lazily by event 105 and cancelled in releaseResources.
     */
    private AddPointsTask integralHelper;
    /**
     * Mini-program target, seeded from HomeManager in initViews and replaced when event 99 brings
     * a valid payload.
     */
    private MiniProgram shareInfo;
    /**
     * Null until WeChat authorization or onCodeChecked sets it; event 98 passes its current value
     * to startPay.
     */
    private String openId;
    /**
     * Created lazily both by event 98 and by the payment branch of onAuthComplete, with this
     * activity as its view; detached in releaseResources.
     */
    private PayPresenter payHelper;
    private ActivityUserTask loginTask;
    /**
     * Set by event 89; onAuthComplete starts the activity login only when it is non-empty.
     */
    private String activityId;
    private ShareLoginHandler jsRouter;
    /**
     * Set by event 96 so that the next authorization result goes to the payment status query
     * instead of the activity login. The first completion clears it.
     */
    private boolean awaitingWechatAuth;
    /**
     * Created lazily in three places; startTiming on resume pairs with flushTiming on pause.
     */
    private DurationTracker presenter;
    /**
     * JavaScript function names saved by events 103 and 104. onResumeHook calls them once their
     * RequestThrottle flag is set, then clears them.
     */
    private String loginCallback;
    private String bindPhoneCallback;

    /**
     * Pending chooser callbacks, answered and cleared in onActivityResult under request codes 1
     * and 2.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> fileCallbacks;

    /**
     * Drives the progress bar, the title and both file-chooser entry points.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and left unchanged. Any lower value shows it again, so each
            // new navigation brings it back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                return;
            }
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // setTitleText ignores empty titles and mode 3.
            setTitleText(title);
        }

        /**
         * Single-Uri chooser path; its result arrives under request code 1.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            startFileChooser(valueCallback);
        }

        /**
         * Returning true tells the WebView this activity owns filePathCallback. onActivityResult
         * always answers it, with an empty array on cancel.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            startChooser(filePathCallback);
            return true;
        }
    }

    /**
     * The single pending callback is replaced by each new request.
     */
    private void startFileChooser(ValueCallback<Uri> filePathCallback) {
        this.fileCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
    }

    /**
     * Wraps an image GET_CONTENT intent in an explicit chooser; the result comes back under
     * request code 2.
     */
    private void startChooser(ValueCallback<Uri[]> filePathCallback) {
        this.fileCallbacks = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooser, 2);
    }

    /**
     * Forwards page starts to the bridge, sets the title when a page finishes, and decides which
     * links leave the WebView.
     */
    private class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            bridge.onPageStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setTitleText(view.getTitle());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent;
            // ACTION_DIAL only fills in the number; the user still has to place the call.
            if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            } else if (url.endsWith(".apk") || url.endsWith(".rar") || url.endsWith(".zip")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (type == 1) {
                return false;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                return handlePayUrl(view, url);
            } else {
                return true;
            }

            startActivity(intent);
            return true;
        }
    }

    /**
     * The return value tells the WebView whether the payment SDK took over the URL. The callback
     * fires later, so every WebView call in it is posted to the UI thread.
     */
    private boolean handlePayUrl(WebView view, String url) {
        PayTask alipay = new PayTask(WebViewActivity.this);
        return alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(H5PayResultModel payResultCallback) {
                final String payUrl = payResultCallback.getReturnUrl();
                String result = payResultCallback.getResultCode();
                // Only result code "9000" does anything; any other code leaves the page as it is.
                if ("9000".equals(result)) {
                    IntervalGuard.getInstance().setTimestamp(2, false);

                    // A non-empty return URL containing the marker string is loaded here.
                    // Otherwise the WebView goes back one page, or the activity closes when there
                    // is no history.
                    if (!TextUtils.isEmpty(payUrl) && payUrl.contains("belrefen")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(payUrl);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view.canGoBack()) {
                                    view.goBack();
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds javascript:window.<name>("<content>"). For example, name "cb" and content "ok" give
     * javascript:window.cb("ok"). A null or empty name does nothing, which is how unset callbacks
     * are skipped.
     */
    private void callJsFunction(String methodName, String content) {
        if (null == mWebView || StringUtil.isEmptyOrNull(methodName))
            return;

        Logger.logInfo("javascript:window." + methodName + "(\"" + content + "\")");
        loadUrlOnUi("javascript:window." + methodName + "(\"" + content + "\")");
    }

    /**
     * Stores the callback and opens phone binding. The callback is invoked with "success" from
     * onResumeHook once RequestThrottle.pending is set.
     */
    private void bindPhoneWithCallback(Object... args) {
        if (args.length < 1)
            return;
        try {
            String paramJson = (String) args[0];
            JSONObject jsonObject = new JSONObject(paramJson);
            // optString yields "" when the key is missing, and callJsFunction later skips an empty
            // name.
            bindPhoneCallback = jsonObject.optString("callback_name");

            Router.navigate("/bind_phone/activity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the page with the names of JsBridge's declared methods, joined by commas and passed
     * to the named callback.
     */
    private void reportJsMethods(Object... args) {
        if (args.length < 1)
            return;
        try {
            String paramJson = (String) args[0];
            JSONObject jsonObject = new JSONObject(paramJson);
            String callbackName = jsonObject.optString("callback_name");

            Class<JsBridge> clazz = JsBridge.class;
            // getDeclaredMethods includes private methods and returns them in no fixed order.
            Method[] methods = clazz.getDeclaredMethods();
            StringBuilder methodListBuilder = new StringBuilder();
            for (int i = 0; i < methods.length; i++) {
                methodListBuilder.append(methods[i].getName());
                // A comma follows every name except the last, so methods a, b and c give "a,b,c".
                if (i + 1 != methods.length)
                    methodListBuilder.append(",");
            }
            String methodListJson = methodListBuilder.toString();

            loadUrlOnUi("javascript:window." + callbackName + "(\"" + methodListJson + "\")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before the first loadUrl, because it installs the bridge, settings and both
     * clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (null == mWebView) {
            finish();
            return;
        }

        // Removes the legacy bridge name before the activity's own bridge is registered.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        bridge = new JsBridge(this);
        mWebView.addJavascriptInterface(bridge, "android");

        WebSettings ws = mWebView.getSettings();
        ws.setDomStorageEnabled(true);
        // 512 * 1024 * 1024 = 536,870,912 bytes.
        ws.setAppCacheMaxSize(512 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCachePath);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Appends " TKOfCPA_Android/<deviceId>(channel,<channel>)" to the default agent; for
        // example deviceId "abc" and channel "c1" add " TKOfCPA_Android/abc(channel,c1)".
        StringBuilder ua = new StringBuilder(ws.getUserAgentString()).append(" ").append("TKOfCPA_Android/").append(AppEnvironment.deviceId).append("(channel,").append(AppEnvironment.channel).append(")");
        ws.setUserAgentString(ua.toString());
        Logger.logInfo("user_agent :: " + ua.toString());
        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new ChromeClient());
    }

    /**
     * With no argument, launches the stored mini program, if any.
     */
    private void showShare(Object... args) {
        if (args.length < 1) {
            if (shareInfo != null) {
                WeChatHelper.launchMiniProgram(this, shareInfo.getMiniId(), shareInfo.getMiniPath(), "app_webview");
            }
            return;
        }

        try {
            String paramJson = (String) args[0];
            JSONObject jsonObject = new JSONObject(paramJson);
            // Assigned only after parsing succeeds. On a malformed payload the previous shareInfo
            // stays, and that program is launched.
            shareInfo = new MiniProgram(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (shareInfo == null)
            return;

        WeChatHelper.launchMiniProgram(this, shareInfo.getMiniId(), shareInfo.getMiniPath(), "app_webview");
    }

    /**
     * Publishes the share fields through the ShareManager singleton, then opens dialog 41 and
     * records the share.
     */
    private void share() {
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            // The fallback is written into shareUrl, so it stays until event 88 supplies a new
            // share URL.
            shareUrl = url;
        }

        if (StringUtil.isEmptyOrNull(shareUrl))
            return;

        ShareManager.getInstance().url = shareUrl;
        ShareManager.getInstance().title = shareTitle;
        ShareManager.getInstance().imageUrl = shareImgUrl;
        ShareManager.getInstance().content = shareContent;

        CustomDialogActivity.start(this, (short) 41);
        StatisticsTracker.track(this, "share_total", "web_ads");
    }

    private void setTitleText(String title) {
        if (null == mTitleTv)
            return;

        // In mode 3 no call changes the title view, not even the intent title set in initViews.
        if (3 != type && !StringUtil.isEmptyOrNull(title))
            mTitleTv.setText(title);
    }

    /**
     * Callable from any thread. The WebView field is checked when the runnable runs, not when it
     * is posted.
     */
    private void loadUrlOnUi(final String url) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Captures the WebView on the UI thread and routes the bitmap to sharing through ShareManager.
     */
    private void captureScreenshot() {
        if (mWebView == null)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap webViewSnapshot = BitmapUtil.captureView(mWebView);
                // A failed capture stops here, so pageShared stays false and no close callback
                // follows.
                if (webViewSnapshot == null) {
                    return;
                }
                ShareManager.getInstance().imageBitmap = webViewSnapshot;
                Router.toShare("--");

                // Set after routing, so onResumeHook notifies the page when the user returns.
                pageShared = true;

            }
        });
    }

    /**
     * msg goes between single quotes; for example "ok" gives javascript:window.AppCall('ok');
     */
    @Override
    public void showMessage(String msg) {
        String showMsg = "javascript:window.AppCall(" + "\'" + msg + "\'" + ");";
        loadUrlOnUi(showMsg);
    }

    @Override
    public void onAuthCancel() {
        new ToastHelper(this).showResId(R.string.auth_cancel);
    }

    /**
     * Handles two authorization flows, chosen by awaitingWechatAuth.
     */
    @Override
    public void onAuthComplete(Platform platform, Object value) {
        // Payment branch: returns whatever the platform, so an activity login is never started by
        // the same result.
        if (awaitingWechatAuth) {
            awaitingWechatAuth = false;
            if (Wechat.NAME.equals(platform.getName()) && null != value) {
                Map<String, Object> info = (Map<String, Object>) value;
                if (payHelper == null) {
                    payHelper = new PayPresenter();
                    payHelper.setView(this);
                }
                payHelper.queryPayStatus(info);

                // openId is read from the "openid" entry after the status query has started.
                openId = info.get("openid").toString();
            }
            return;
        }

        // Login branch: needs the activity id from event 89 and a WeChat result.
        if (StringUtil.isEmptyOrNull(activityId))
            return;

        if (null == platform) {
            return;
        }

        if (Wechat.NAME.equals(platform.getName()) && null != value) {
            Map<String, Object> info = (Map<String, Object>) value;
            // Adds the activity id to the authorization map itself, then starts ActivityUserTask
            // with flag 18, which onTaskBack's case 18 handles.
            info.put("activity_id", activityId);
            loginTask = new ActivityUserTask(this, (short) 18, info);
            loginTask.start();
        }

    }

    /**
     * Posted through the WebView so it can be called off the UI thread; nothing is shown when the
     * WebView is null.
     */
    @Override
    public void showError(final String toastText, final int resId) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // A positive resource id takes precedence over toastText.
                    if (resId > 0) {
                        new ToastHelper(WebViewActivity.this).showResId(resId);
                    } else {
                        new ToastHelper(WebViewActivity.this).showText(toastText);
                    }

                }
            });
        }
    }

    /**
     * Event 26505 also routes here.
     */
    @Override
    public void showProgress(boolean show) {
        if (show) {
            CustDialogActivity.showProgress(this);
        } else {
            CustDialogActivity.dismissInstance();
        }
    }

    @Override
    public void onAuthError() {
        new ToastHelper(this).showResId(R.string.auth_error);
    }

    /**
     * For example methodName "payDone" gives javascript:window.payDone('success');
     */
    @Override
    public void onPaid(String methodName) {
        loadUrlOnUi("javascript:window." + methodName + "('success');");
    }

    /**
     * Overwrites the openId that the next event 98 passes to startPay.
     */
    @Override
    public void onCodeChecked(String result) {
        openId = result;
    }

    /**
     * Flushes the timing started in onResumeHook.
     */
    @Override
    protected void onPauseHook() {
        super.onPauseHook();
        if (presenter == null) {
            presenter = new DurationTracker();
        }
        presenter.flushTiming(this);
    }

    /**
     * Cookies are cleared before the WebView is stopped, cleared and destroyed. destroy comes last
     * because the WebView must not be used afterwards.
     */
    @Override
    protected final void releaseResources() {
        if (this.payHelper != null) {
            payHelper.detach();
        }

        // With no WebView the method ends here, so the points task is not cancelled and the
        // keyboard is not hidden.
        if (null == mWebView)
            return;

        final CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        instance.removeAllCookie();
        mWebView.stopLoading();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.destroyDrawingCache();
        mWebView.onPause();
        mWebView.destroy();
        if (integralHelper != null) {
            integralHelper.cancel();
        }

        KeyboardUtil.hideKeyboard(this);
    }


    /**
     * Returning false after stepping back in history tells the caller to keep the activity open.
     * Otherwise the base class decides.
     */
    @Override
    protected boolean canGoBack() {
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return super.canGoBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Runs the setup in order: network check, status bar, title bar mode, WebView setup, URL
     * normalization, then the first load.
     */
    @Override
    protected void initViews() {
        // Without a network connection the activity finishes before any WebView setup or load.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(R.string.gen_network_error);
            finish();
            return;
        }

        StatusBarHelper.setDarkMode(this, true);

        // 避免滑动到顶端或底部后, 出现发光的效果
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Modes 0, 2 and 3 show the title bar; any other value hides it.
        if (type == 0 || type == 2
                || type == 3) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        shareInfo = HomeManager.getInstance().getMiniProgram();
        // Installs the bridge and clients before loadUrl, so the first page start already reaches
        // them.
        initWebView();
        if (TextUtils.isEmpty(url)) {
            url = "http://www.belrefen.com";
        } else if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        setTitleText(title);
        mWebView.loadUrl(url);
        Logger.logInfo(url);

        // Clears a bind-phone flag left from before this page opened, so onResumeHook does not
        // fire a stale callback.
        RequestThrottle.getInstance().pending = false;
    }

    /**
     * Restarts timing, then handles the bind-phone flag, the login flag and the share-closed flag,
     * in that order.
     */
    @Override
    protected void onResumeHook() {
        if (presenter == null) {
            presenter = new DurationTracker();
        }
        presenter.startTiming();

        // The flag is cleared even when no callback name is stored; callJsFunction skips a null
        // name.
        if (RequestThrottle.getInstance().pending) {
            RequestThrottle.getInstance().pending = false;
            callJsFunction(bindPhoneCallback, "success");
            bindPhoneCallback = null;

            ExamSession.getInstance().bindPhonePending = false;
        }

        // The login callback receives the auth token. Without a token, the flag is cleared but
        // loginCallback is kept.
        if (RequestThrottle.getInstance().reset) {
            RequestThrottle.getInstance().reset = false;
            if (!StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
                callJsFunction(loginCallback, UserInfo.getInstance().getAuthToken());
                loginCallback = null;
            }
        }

        // Consumed once per screenshot share.
        if (pageShared) {
            pageShared = false;

            callJsFunction("appSahreCloseCallback", "");
        }

    }

    /**
     * Each pending callback is answered once and then cleared, so a repeated result cannot reuse
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (null == fileCallback)
                return;

            // A cancelled pick or missing data delivers null to the single-Uri callback.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == 2) {
            if (null == fileCallbacks)
                return;

            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result != null) {
                fileCallbacks.onReceiveValue(new Uri[]{result});
            } else {
                // An empty array, not null, signals a cancelled pick to the multi-Uri callback; at
                // most one Uri is ever delivered.
                fileCallbacks.onReceiveValue(new Uri[]{});
            }
            fileCallbacks = null;
        }

    }

    /**
     * The flag packs two parts, which StatusResponse splits apart.
     */
    @Override
    public void onTaskBack(short flag) {
        short subcode = StatusResponse.getCodeBits(flag);
        short code = StatusResponse.getFlagBits(flag);
        switch (subcode) {
            // Matches the flag 18 given to ActivityUserTask in onAuthComplete. Code 0 loads the
            // returned back URL; any other code shows loginTask.ret.
            case 18:
                if (null == loginTask)
                    return;

                if (code == 0) {
                    String backUrl = loginTask.getBackUrl();
                    if (StringUtil.isEmptyOrNull(backUrl)) {
                        return;
                    }
                    loadUrlOnUi(backUrl);
                } else {
                    new ToastHelper(this).showText(loginTask.ret);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Share, close and back buttons.
     */
    @OnClick({R.id.gen_btn_topleft, R.id.web_iv_close, R.id.web_iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.web_iv_share:
                share();
                break;
            // When canGoBack returns true, the case falls through to finish. When the WebView
            // stepped back in history, the click ends there.
            case R.id.gen_btn_topleft:
                if (!canGoBack()) {
                    return;
                }
            case R.id.web_iv_close:
                finish();
                break;
        }
    }

    /**
     * Posted 100 ms after event 88 stores share data; shows the share icon and its divider.
     */
    @Override
    public void run() {
        if (mIvShare != null && mVwLine != null) {
            mIvShare.setVisibility(View.VISIBLE);
            mVwLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each case checks or reads its own arguments. Early returns and breaks have the same effect,
     * since nothing follows the switch.
     */
    @Override
    public void update(short event, Object... args) {
        switch (event) {
            // An empty or missing "weChat" value is ignored; otherwise the event is logged with
            // the current url before WeChat is opened.
            case 85:
                if (args.length < 1)
                    return;
                String params = (String) args[0];
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String weChatNum = jsonObject.optString("weChat");
                    if (!StringUtil.isEmptyOrNull(weChatNum)) {
                        Analytics.onEvent(WebViewActivity.this, "copy_wixin", url);
                        WeChatHelper.copyAndOpenWeChat(this, weChatNum);
                    }
                } catch (Exception e) {
                    // malformed payload is ignored
                }

                break;
            // Loads only a String argument. Case 26504 casts without that check.
            case 112:
                if (args.length > 0 && args[0] instanceof String && null != mWebView) {
                    loadUrlOnUi((String) args[0]);
                }
                break;
            // Loads the URL or javascript: string passed in.
            case 26504:
                if (args.length > 0 && null != mWebView) {
                    final String callbackUrl = (String) args[0];
                    loadUrlOnUi(callbackUrl);
                }
                break;
            case 97:
                if (args.length > 0 && null != mWebView) {
                    try {
                        String jsonString = (String) args[0];
                        JSONObject openPageInfo = new JSONObject(jsonString);
                        String openPageUrl = openPageInfo.optString("url");
                        if (!StringUtil.isEmptyOrNull(openPageUrl)) {
                            loadUrlOnUi(openPageUrl);
                        }
                    } catch (Exception e) {
                        // malformed payload is ignored
                    }

                }
                break;
            // Updates title and share data. When shareInfo is absent, title has already changed
            // but share data and the share icon stay as they were.
            case 88:
                if (args.length < 1)
                    return;

                try {
                    String paramJson = (String) args[0];
                    final JSONObject jsonObject = new JSONObject(paramJson);
                    // Only the field changes; the title view is not refreshed here.
                    title = jsonObject.optString("webTitle");
                    final JSONObject shareObj = jsonObject.optJSONObject("shareInfo");
                    if (null == shareObj)
                        return;

                    shareTitle = shareObj.optString("shareTitle");
                    shareContent = shareObj.optString("shareContent");
                    shareUrl = shareObj.optString("shareURL");
                    shareImgUrl = shareObj.optString("shareImgURL");
                    // The delayed call runs this activity's run(), which reveals the share icon.
                    titleLayout.postDelayed(this, 100);

                } catch (Exception e) {
                    // malformed payload is ignored
                }

                break;
            // Stores the callback and opens login; onResumeHook later passes it the auth token.
            case 103:
                Logger.logInfo("EVENT_WEB_FLAG_TIMEOUT---登录过期---");
                if (args.length < 1)
                    return;

                try {
                    String paramJson = (String) args[0];
                    JSONObject jsonObject = new JSONObject(paramJson);
                    loginCallback = jsonObject.optString("callback_name");
                    Router.toLogin();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Event 99 launches the mini program; event 100 reports the bridge's method names.
            case 99:
                showShare(args);

                break;
            case 100:
                reportJsMethods(args);
                break;

            case 114:
                if (args.length > 0) {
                    new ToastHelper(this).showText((String) args[0]);
                }
                break;
            // The argument must be a Boolean, which the cast unboxes.
            case 26505:
                if (args.length > 0) {
                    final boolean isShow = (boolean) args[0];
                    showProgress(isShow);
                }
                break;
            // Starts payment with the first argument as text and the current openId, which may
            // still be null.
            case 98:
                if (args.length < 1)
                    return;
                if (payHelper == null) {
                    payHelper = new PayPresenter();
                    payHelper.setView(this);
                }
                payHelper.startPay(args[0].toString(), openId);
                WxPayHelper.init(this);
                break;
            case 101:
                finish();
                break;

            case 117:
                captureScreenshot();
                break;
            // One ShareLoginHandler is created and then reused for later login events.
            case 102:
                if (jsRouter == null) {
                    jsRouter = new ShareLoginHandler(this, this);
                }
                jsRouter.onJsLogin(args);
                break;
            case 104:

                bindPhoneWithCallback(args);
                break;

            case 116:
                if (args.length > 0) {
                    if (args[0] instanceof String) {
                        if (presenter == null) {
                            presenter = new DurationTracker();
                        }
                        presenter.parseEvent((String) args[0], this);
                    }
                }
                break;

            // If an earlier event 96 authorization never completed, awaitingWechatAuth is still
            // true and this result takes the payment branch instead.
            case 89:

                if (args.length < 1)
                    return;
                String paramJson = (String) args[0];
                try {
                    JSONObject jsonObject = new JSONObject(paramJson);
                    activityId = jsonObject.optString("activity_id");
                    MobSDK.init(this);
                    Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                    new ShareAuthorizer(this, plat);
                } catch (Exception e) {
                    // malformed payload is ignored
                }

                break;

            // Needs at least one argument but does not read it. It sets the flag before
            // authorization starts, so the result reaches the payment branch.
            case 96:
                if (args.length < 1)
                    return;
                awaitingWechatAuth = true;
                MobSDK.init(this);
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                new ShareAuthorizer(this, plat);
                break;
            // Runs only for logged-in users and reuses a single AddPointsTask with the second
            // daily task key.
            case 105:
                if (StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken()))
                    return;
                if (integralHelper == null) {
                    integralHelper = new AddPointsTask();
                }
                integralHelper.start(null, TaskKeys.dailyTaskKeys[1]);

                break;


        }

    }
}

/*
 * Launch screen that holds entry until a stored privacy consent exists. It then starts analytics
 * and background work, requests the ad config, asks once for storage permission and waits two
 * seconds. After that it either routes on or shows a cached full-screen ad with a five-second
 * countdown. Ad metadata lives in the "ad" SharedPreferences and the image in a disk cache file.
 * cachedAd is loaded from there synchronously and may be replaced when the network reply arrives,
 * so whatever it holds when the two-second wait ends decides the path. Every way forward goes
 * through createNextIntent, which picks the guide or learning screen from the login state.
 */
package com.ixberix.tiku.cpa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belrefen.account.task.LoginManager;
import com.belrefen.account.fragment.link.AgreementUrls;
import com.belrefen.account.fragment.widget.PrivacyDialogManager;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.request.HomeRequest;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.LearnMainActivity;
import com.belrefen.rx.RxTransformers;
import com.belrefen.setting.popup.TipsConfirmPopup;
import com.belrefen.update.UpdateInfo;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.FileUtil;
import com.belrefen.util.PrefsUtil;
import com.belrefen.util.ScreenUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.crypto.Md5Utils;
import com.belrefen.util.download.HttpDownloader;
import com.belrefen.util.ui.view.RoundRectButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.splash_image) ImageView mAdImageView;
    @BindView(R.id.splash_flipper) ViewFlipper mSplashFlipper;
    @BindView(R.id.splash_time) RoundRectButton mTimeBtn;
    private boolean resumeFromSettings = false;
    /**
     * Opens the system app-details page for the hard-coded package, where the user can grant
     * storage access by hand.
     */
    public static void openAppSettings(Activity context) {
    		Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    		Uri mUri = Uri.fromParts("package", "com.ixberix.tiku.cpa", null);
    		mIntent.setData(mUri);
    		context.startActivity(mIntent);
    	}

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_screen;
    }

    @Override
    protected void initViews() {
        // setUpViews must run first: it sets countdownSuffix, which showAdOrEnter formats into the
        // countdown text.
        setUpViews();

        checkPrivacyPolicy();
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();

        // Set only when the denied-permission dialog sent the user to settings, and cleared first
        // so later resumes do nothing. Because has_request_storage_permission is already saved by
        // then, requestStoragePermission goes straight to startSplashDelay instead of prompting
        // again.
        if (resumeFromSettings) {
            resumeFromSettings = false;
            requestStoragePermission();
        }
    }

    /**
     * The dialog shows until PRIVACY_POLICY_AGREE is stored as true. Only the onDisagreeAction
     * callback stores it, initialises the application SDKs and enters. The two other view
     * callbacks open agreement pages, and onPolicyDisagreeAction kills the process.
     */
    private void checkPrivacyPolicy() {
        boolean agree = (boolean) PrefsUtil.getPref("PRIVACY_POLICY_AGREE", false);
        if (agree) {
            enterApp();
            return;
        }

        // 隐私政策弹窗
        new PrivacyDialogManager(this).setListener(new PrivacyDialogManager.OnPrivacyActionListener() {
            @Override
            public void onDisagreeAction(View view) {
                PrefsUtil.putPref("PRIVACY_POLICY_AGREE", true);
                CpaApplication.getInstance().initSdks();
                enterApp();
            }

            @Override
            public void onDisagreeCancelAction(View view) {
                ChromeWebViewActivity.start(AgreementUrls.loginAgreementUrl, SplashScreenActivity.this);
            }

            @Override
            public void onAgreeAction(View view) {
                ChromeWebViewActivity.start(AgreementUrls.privacyUrl, SplashScreenActivity.this);
            }

            @Override
            public void onPolicyDisagreeAction(View view) {
                exitApp();
            }
        }).showPolicy();
    }

    /**
     * Runs once consent exists, on this launch or an earlier one. requestAdConfig reads the stored
     * ad before its network call, so the delay started at the end always has at least the
     * previously downloaded ad available.
     */
    private void enterApp() {

        // 发送启动事件
        Analytics.onEvent(this, "Launch");
        CourseTracker.start();
        ClickTracker.init(this);

        UserPreferences.saveAppVersionCode(this);

        // 获取广告
        requestAdConfig();

        UpdateInfo.getInstance().checkUpdateSilently();
        new HomeRequest(null, (short) 512, 0).start();

        AppInitializer.getInstance().initInBackground(getApplicationContext());

        // 请求存储权限
        requestStoragePermission();
    }

    /**
     * The flag is written before the prompt, so the system dialog is requested only on the first
     * pass. Later launches and returns from settings go straight to the two-second delay, granted
     * or not.
     */
    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        boolean has = (boolean) PrefsUtil.getPref("has_request_storage_permission", false);
        if (has) {
            startSplashDelay();
            return;
        }

        PrefsUtil.putPref("has_request_storage_permission", true);

        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) {
                        if (permission.granted) {
                            startSplashDelay();
                        } else {
                            // Denial shows a dialog whose confirm opens settings and whose cancel
                            // continues to the splash delay anyway.
                            showPermissionDeniedDialog();
                        }
                    }
                });
    }

    private void showPermissionDeniedDialog() {
        TipsConfirmPopup confirm = new TipsConfirmPopup(this);
        confirm.setTitleAndContent("访问扩展存储器权限被禁止，请到应用设置界面开启权限", null);
        confirm.setButtonTexts("去设置", "关闭");
        confirm.setListeners(new com.lxj.xpopup.interfaces.OnConfirmListener() {
            @Override
            public void onConfirm() {
                openAppSettings(SplashScreenActivity.this);
                // Read by onResumeHook when the user comes back from the settings page.
                resumeFromSettings = true;
            }
        }, new com.lxj.xpopup.interfaces.OnCancelListener() {
            @Override
            public void onCancel() {
                startSplashDelay();
            }
        });
        com.lxj.xpopup.XPopup.get(this).asCustom(confirm).show();
    }

    /**
     * interval emits 0 and then 1, one second apart, and take(2) stops after that. current becomes
     * 1 and then 2, so showAdOrEnter runs once, about two seconds after the call. bindUntilDestroy
     * drops the timer if the activity is destroyed first.
     */
    private void startSplashDelay() {
        // 启动页停留2秒钟
        Observable.interval(1L, TimeUnit.SECONDS).take(2L)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver<Long>() {
                    @Override
                    protected void onResponse(Long tick) {
                        long current = tick + 1;
                        if (current == 2) { // 停留2秒
                            showAdOrEnter();
                        }
                    }
                });
    }

    /**
     * Ticks 0 to 4 give current values 5, 4, 3, 2, 1, one per second. The button was already set
     * to 5 before the call, so 5 stays for about two seconds. The next screen opens about five
     * seconds after the call, when 1 is shown. If the skip button finishes the activity earlier,
     * bindUntilDestroy stops this timer.
     */
    private void startCountdown() {
        Observable.interval(1L, TimeUnit.SECONDS).take(5L)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver<Long>() {
                    @Override
                    protected void onResponse(Long tick) {
                        long current = 5 - tick;
                        mTimeBtn.setText(String.format(Locale.CHINESE, "%d %s", current, countdownSuffix));
                        if (current == 1) { // 执行完
                            startActivity(createNextIntent());
                            finish();
                        }
                    }
                });
    }

    /**
     * Text placed after the remaining seconds on the countdown button, read from resources in
     * setUpViews.
     */
    private String countdownSuffix;
    /**
     * The ad shown by showAdOrEnter and opened by onClick. It starts as the locally stored ad and
     * is replaced or cleared by handleAdResponse.
     */
    private AdInfo cachedAd;

    private void setUpViews() {
        mAdImageView.setOnClickListener(this);
        mTimeBtn.setOnClickListener(this);
        mTimeBtn.setBgColor(0x40000000); // 25% alpha
        mTimeBtn.setCorner(12);

        countdownSuffix = getString(R.string.splash_ener);
    }

    /**
     * Requests the OpenImg config for the current product on the io scheduler. The reply is
     * handled only while the activity is not destroyed.
     */
    private void requestAdConfig() {
        // load cached ad
        cachedAd = loadCachedAd();

        String url = ApiUrls.otherUrl;
        Map<String, String> map = new ArrayMap<>();
        map.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putActParams(map, "OpenImg");

        RetrofitManager.getInstance().createService(ApiService.class)
                .getQuery(url, map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(bindLifecycle(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    protected void onResponse(ResponseBody response) {
                        handleAdResponse(response);
                    }
                });
    }

    /**
     * A reply whose status is not 100, or that has no data, clears both the stored ad and
     * cachedAd, so no ad is shown. An ad not equal to the cached one is downloaded synchronously
     * into a fresh cache file and saved even if the download fails; it then keeps downloaded false
     * and showAdOrEnter skips it. Any parsing or I/O exception is only printed, leaving cachedAd
     * as loaded.
     */
    private void handleAdResponse(ResponseBody response) {
        try {
            String content = response.string();
            JSONObject obj = new JSONObject(content);

            AdInfo ad = null;
            if (obj.optInt("status") == 100) {
                ad = parseAd(obj.optJSONObject("data"));
            }

            if (ad == null) {
                saveAd(cachedAd = null);
                return;
            }

            if (!ad.equals(cachedAd)) {// 广告有更新
                File dir = createAdCacheFile();

                HttpDownloader fileDownloader = new HttpDownloader();
                if (fileDownloader.download(ad.picUrl, dir, null)) {
                    ad.downloaded = true;
                    ad.path = dir.getAbsolutePath();
                }//end of if

                // save new info
                saveAd(ad);

                cachedAd = ad;
            }//end of if 

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no ad, or no downloaded file, it goes straight to the next screen. Otherwise it decodes
     * the stored image at screen size, flips to the ad page (child 1), shows the skip button at 5
     * and starts the countdown. The bitmap arrives asynchronously through showAdImage, so it can
     * appear after the countdown has begun.
     */
    private void showAdOrEnter() {
        com.lidroid.xutils.util.LogUtils.d("get Ad " + cachedAd);
        if (cachedAd == null || !cachedAd.downloaded || StringUtil.isEmptyOrNull(cachedAd.path)) {
            startActivity(createNextIntent());
            finish();
            return;
        }

        Point res = DeviceUtil.getScreenSize(getApplicationContext());
        Glide.with(this)
                .load(new File(cachedAd.path))
                .asBitmap()
                .override(res.x, res.y)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap source, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        showAdImage(source);
                    }
                });

        // 展示广告推荐页
        mSplashFlipper.setDisplayedChild(1);
        mTimeBtn.setVisibility(View.VISIBLE);

        mTimeBtn.setText(String.format(Locale.CHINESE, "%d %s", 5, countdownSuffix));

        startCountdown();
    }

    /**
     * 调整尺寸，显示广告
     *
     * @param bmp Bitmap
     */
    private void showAdImage(Bitmap bmp) {
        if (bmp == null || bmp.getWidth() <= 0) {
            return;
        }
        if (mAdImageView == null) {
            return;
        }

        Point res = DeviceUtil.getScreenSize(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdImageView.getLayoutParams();
        // The height fits the bitmap to the full screen width and keeps its aspect ratio;
        // multiplying before dividing keeps integer precision. A 750×1000 image on a 1080-wide
        // screen gives 1080*1000/750 = 1440, and a tall screen raises that to 1728. The compound
        // *= truncates back to int.
        params.height = res.x * bmp.getHeight() / bmp.getWidth();
        if (ScreenUtil.isTallScreen(getApplicationContext())) {
            params.height *= 1.2;
        }//end of if

        mAdImageView.setImageBitmap(bmp);
        findViewById(R.id.splash_iv_bottom).setVisibility(View.VISIBLE);
    }

    private File createAdCacheFile() {
        File dir = FileUtil.getDiskCacheDir(this, "ads");
        // Hashing a random UUID gives each new ad its own file name, so a download never writes
        // over the file of the ad currently cached.
        String url = Md5Utils.md5(UUID.randomUUID().toString());
        return new File(dir, url);
    }

    /**
     * A user who is not logged in starts the login flow and gets the guide. A logged-in user
     * without an auth token has the stored user cleared and also gets the guide. Only a user with
     * a token reaches LearnMainActivity.
     */
    private Intent createNextIntent() {
        if (!UserInfo.getInstance().isLoggedIn()) {
            new LoginManager().startLogin();
            return new Intent(this, NewGuideActivity.class);
        }

        if (StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            UserInfo.getInstance().clear(this);
            return new Intent(this, NewGuideActivity.class);
        }

        return new Intent(this, LearnMainActivity.class);
    }

    // ad format
    class AdInfo {
        /**
         * Link opened when the image is clicked, used only when isUrl is true.
         */
        String url;
        String picUrl;
        boolean isUrl;
        /**
         * True only when the image file exists locally; path holds its absolute location.
         */
        boolean downloaded;
        String path;

        /**
         * If url is null, only whether both urls are null is compared; otherwise, if picUrl is
         * null, only whether both picUrls are null. Otherwise both strings must match. downloaded
         * and path are ignored, so a freshly parsed server ad equals the cached one whenever the
         * two URLs match.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof AdInfo)) {
                return false;
            }

            AdInfo oth = (AdInfo) obj;

            if (url == null) {
                return oth.url == null;
            }

            if (picUrl == null) {
                return oth.picUrl == null;
            }

            return url.equals(oth.url) && picUrl.equals(oth.picUrl);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Returns the stored ad only when a url entry exists and the image file at its path is still
     * present. If the cache file was deleted this returns null, so handleAdResponse treats the
     * server ad as new and downloads it again.
     */
    AdInfo loadCachedAd() {
        SharedPreferences sp = getSharedPreferences("ad", MODE_PRIVATE);
        if (sp.contains("url")) {
            AdInfo ad = new AdInfo();
            ad.url = sp.getString("url", "");
            ad.picUrl = sp.getString("pic", "");
            ad.path = sp.getString("path", "");
            ad.isUrl = sp.getBoolean("isUrl", false);
            ad.downloaded = new File(ad.path).exists();
            if (ad.downloaded) {
                return ad;
            }
            //end of if

        }
        //end of if
        return null;
    }

    /**
     * Missing fields become empty strings through optString. isurl must be exactly 1 for a click
     * on the image to open the link.
     */
    AdInfo parseAd(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        //end of if

        AdInfo ad = new AdInfo();
        ad.url = jsonObject.optString("url");
        ad.picUrl = jsonObject.optString("pic_url");
        ad.isUrl = jsonObject.optInt("isurl") == 1;
        return ad;
    }

    /**
     * Null clears the whole "ad" preference file; with the url key gone, loadCachedAd then returns
     * null.
     */
    void saveAd(AdInfo ad) {
        SharedPreferences sp = getSharedPreferences("ad", MODE_PRIVATE);
        if (ad == null) {
            sp.edit().clear().apply();
            return;
        }//end of if

        sp.edit()
                .putString("url", ad.url)
                .putString("pic", ad.picUrl)
                .putString("path", ad.path)
                .putBoolean("isUrl", ad.isUrl)
                .apply();
    }

    /**
     * The skip button leaves at once. A click on the ad image opens anything only when the ad
     * carries a non-blank link marked isUrl. It then reports the click and starts the next screen
     * with the web view stacked on top, so backing out of the web view lands there. Clicks that
     * return early keep the splash open.
     */
    @Override
    public void onClick(View v) {
        if (R.id.splash_time == v.getId()) { // 跳过广告
            startActivity(createNextIntent());

        } else { // 打开广告页

            if (R.id.splash_image != v.getId() || cachedAd == null || TextUtils.isEmpty(cachedAd.url) || !cachedAd.isUrl) {
                // 如果不是http地址，就不处理了
                return;
            }//end of if

            String url = cachedAd.url.trim();
            if (TextUtils.isEmpty(url)) {
                return;
            }//end of if

            CourseTracker.trackEvent("LaunchAd", url);
            Analytics.onEvent(this, "openSpreadAd");
            ClickTracker.trackUrl(url);

            Intent live = new Intent(this, WebViewActivity.class);
            live.putExtra("url", url);
            startActivities(new Intent[]{createNextIntent(), live});

        }

        finish();
    }

    /**
     * Finishes and then kills the process; reached when the policy dialog's onPolicyDisagreeAction
     * fires.
     */
    public void exitApp() {
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be left with the back key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Hosts the bonus-points screens and routes their events. createContentFragment picks one of four
 * fragments from a short key, and update turns short event codes into navigation, dialogs, WeChat
 * sign-in or a survey load. WeChat sign-in is a chain of callbacks on this activity: a confirmed
 * dialog creates a ShareAuthorizer, onAuthComplete passes the authorization map to a
 * LoginPresenter, onUserLoaded hands the user to a BindPresenter, and onBindSuccess marks the
 * account bound and awards daily points. Helpers are created lazily and kept in fields so that
 * event 355 can detach whichever ones exist.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.ToastHelper;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.auth.BindPresenter;
import com.belrefen.auth.BindView2;
import com.belrefen.auth.LoginPresenter;
import com.belrefen.auth.LoginView;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.base.activity.AbsFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.home.model.HomeConfig;
import com.belrefen.home.survey.SurveyCallback;
import com.belrefen.home.survey.SurveyLoader;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.integral.ui.ConvertRecordFragment;
import com.belrefen.integral.ui.DetailsFragment;
import com.belrefen.integral.ui.EarnFragment;
import com.belrefen.integral.ui.ReceiveFragment;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.paper.PaperPresenter;
import com.belrefen.util.StringUtil;
import com.belrefen.util.presenter.Presenter;
import com.belrefen.util.ui.event.UIEventListener;
import com.mob.MobSDK;

import java.util.Map;

@Route(path = "/bonus_points/bonus_activity")
public class IntegralActivity extends AbsFragmentActivity implements SurveyCallback,
        ShareAuthListener, LoginView, BindView2, Presenter<PaperPresenter>, UIEventListener {

    private BindPresenter loginHelper;
    private LoginPresenter wechatLoginHelper;
    private ShareAuthorizer wechatShareHelper;
    /**
     * Set only by event 369 and cleared by onSuccess, onPaperError and onFail, so it holds the
     * EarnFragment waiting on the current survey load, or null.
     */
    private EarnFragment integralFragment;
    private SurveyLoader homeHelper;
    private PaperPresenter tikuConfig;

    /**
     * Starts this activity with the short stored under the "KEY" extra. update uses this method
     * for keys 16 and 17, both of which createContentFragment maps to a fragment.
     */
    public final static void startIntegral(Activity activity, short key) {
        Intent intent = new Intent();
        intent.putExtra("KEY", key);
        intent.setClass(activity, IntegralActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment createContentFragment(short key) {
        // Keys 16, 17, 18 and 19 give the convert-record, details, earn and receive fragments; any
        // other key returns null.
        switch (key) {
            case 16:
                return new ConvertRecordFragment();

            case 17:
                return new DetailsFragment();

            case 18:
                return new EarnFragment();

            case 19:
                return new ReceiveFragment();
        }

        return null;
    }

    @Override
    public void onAuthCancel() {

        new ToastHelper(this).showResId(R.string.auth_cancel);
    }

    @Override
    public void onAuthComplete(Platform plat, Object obj) {

        // Only a WeChat result with a non-null payload continues. The payload is cast to a
        // string-keyed map and used as the login parameters, and the presenter is created once and
        // reused for later authorizations.
        if (Wechat.NAME.equals(plat.getName()) && obj != null) {
            Map<String, Object> params = (Map<String, Object>) obj;
            if (wechatLoginHelper == null) {
                wechatLoginHelper = new LoginPresenter();
                wechatLoginHelper.setView(this);
            }
            wechatLoginHelper.setParams(params);
            wechatLoginHelper.startLogin();
        }
    }

    @Override
    public void onAuthError() {
        new ToastHelper(this).showResId(R.string.auth_error);
    }

    @Override
    public void onLoginDone() {

    }

    @Override
    public void showError2(String msg) {
        new ToastHelper(this).showText(msg);
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            CustDialogActivity.showProgress(this);
        } else {
            CustDialogActivity.dismissInstance();
        }
    }

    @Override
    public void onResult(Object... values) {
        // Clears slot 0 of the shared request throttle and then opens the exam route with
        // ExamSession.routeExtra. Event 370 clears the same slot without navigating.
        RequestThrottle.getInstance().updateSlot(0, false);
        Router.navigateWithExtra("/tiku/", ExamSession.routeExtra);
    }

    @Override
    public void onUserLoaded(UserInfo user) {

        if (loginHelper == null) {
            loginHelper = new BindPresenter();
        }
        // The bind starts with the loaded user, and then that user's auth token is copied into the
        // shared UserInfo; showError resets the token to empty.
        loginHelper.startBind(this, user);
        UserInfo.getInstance().setAuthToken(user.getAuthToken());
    }

    @Override
    public void onSuccess(String audioId) {

        // A null id is ignored and leaves integralFragment set. A non-null id opens
        // WebViewActivity and drops the pending fragment.
        if (audioId == null) {
            return;
        }
        WebViewActivity.launch(audioId, this);
        integralFragment = null;
    }

    @Override
    public void showError(String msg) {
        UserInfo.getInstance().setAuthToken("");
        new ToastHelper(this).showText(msg);
    }

    @Override
    public void onPaperError(String eid) {

        // Passes the id to the waiting EarnFragment as an exchange request. If no event 369 has
        // stored a fragment since the last result, nothing happens.
        if (integralFragment != null) {
            integralFragment.requestExchange(eid);
            integralFragment = null;
        }
    }

    @Override
    public void onFail() {
        integralFragment = null;
    }

    @Override
    public void onBindSuccess() {

        // Records auth state 1 and persists UserInfo first. It then starts a survey load with this
        // activity as the callback, and an add-points task for the daily task key at index 4.
        UserInfo.getInstance().setAuthState(1);
        UserInfo.getInstance().persist(this);

        if (homeHelper == null) {
            homeHelper = new SurveyLoader();
        }
        homeHelper.load(this);

        new AddPointsTask().start(null, TaskKeys.dailyTaskKeys[4]);
    }

    @Override
    public void onLoginRequired() {
        // Goes through update so that the login screen is opened by the same code as event 345.
        update((short) 345);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void update(short event, Object... values) {
        switch (event) {
            case 16:
                startIntegral(this, (short) 16);
                break;
            case 343:
                startIntegral(this, (short) 17);
                break;
            case 345:
                Router.toLogin();
                break;
            case 352: {
                // Shows a confirmation with the WeChat-auth hint and registers the listener that
                // receives the dialog's events.
                CustDialogActivity.showConfirm(this, R.string.gen_hint_auth_wchat, 0);
                CustDialogActivity.setPendingCallback(new DialogEventListener() {
                    @Override
                    public void onEvent(int eventType, int resId, long param) {
                        // Only event type -1021 continues. The SDK is initialised before the
                        // WeChat platform is fetched, and the authorizer is created with this
                        // activity, which implements ShareAuthListener.
                        if (eventType != -1021) {
                            return;
                        }
                        MobSDK.init(IntegralActivity.this);
                        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                        wechatShareHelper = new ShareAuthorizer(IntegralActivity.this,
                                plat);
                    }
                });
            }
            break;
            case 353: {
                AccountActivity.start(IntegralActivity.this, (short) 21);
            }
            break;
            case 354:
                CustomDialogActivity.start(this, (short) 39);
                break;
            case 355:
                // Detaches or releases each helper only if it has been created.
                if (wechatLoginHelper != null) {
                    wechatLoginHelper.detach();
                }

                if (loginHelper != null) {
                    loginHelper.detach();
                }

                if (tikuConfig != null) {
                    tikuConfig.release();
                }

                if (homeHelper != null) {
                    homeHelper.clear();
                }

                if (wechatShareHelper != null) {
                    wechatShareHelper.detach();
                }
                break;
            case 357:
                Router.navigate("/tiku/index");
                break;
            case 358:

                // Opens the configured web page only when HomeConfig holds a non-empty URL;
                // otherwise this event does nothing.
                String url = HomeConfig.getInstance().webUrl;
                if (!StringUtil.isEmptyOrNull(url)) {
                    WebViewActivity.launch(url, this);
                }
                break;
            case 359:
                CustomDialogActivity.start(this, (short) 38);
                break;
            case 360:
                CustomDialogActivity.start(this, (short) 40);
                break;
            case 361:
                CustomDialogActivity.start(this, (short) 39);
                break;
            case 369: {
                // Keeps the EarnFragment passed as the first value so a later result can reach it.
                // With no values, the previous pending fragment stays. Either way a survey load
                // starts.
                if (values.length > 0) {
                    integralFragment = (EarnFragment) values[0];
                }

                if (homeHelper == null) {
                    homeHelper = new SurveyLoader();
                }
                homeHelper.load(this);
            }
            break;
            case 370: {
                RequestThrottle.getInstance().updateSlot(0, false);
                break;
            }
        }
    }
}

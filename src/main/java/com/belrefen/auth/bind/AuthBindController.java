/*
 * Links a signed-in user's account with WeChat before a protected action proceeds.
 * ensureAuthorized checks the login flag and stored auth token and either proceeds, routes
 * elsewhere, or asks the user to authorize WeChat through a ShareAuthorizer. The WeChat data goes
 * to LoginPresenter, and an account with auth state 1 is then bound through BindPresenter; a
 * successful bind marks and persists the user as authorized. The controller is listener and view
 * for all three helpers and relays messages to an AuthBindView when one is set.
 */
package com.belrefen.auth.bind;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.bonuspoint.AddBonusPointsIService;
import com.belrefen.arouter.service.survey.SurveyIService;
import com.belrefen.auth.BindPresenter;
import com.belrefen.auth.BindView2;
import com.belrefen.auth.LoginPresenter;
import com.belrefen.auth.LoginView;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.state.RequestThrottle;
import com.belrefen.util.StringUtil;
import com.mob.MobSDK;

import java.util.Map;

/**
 * 用于处理微信绑定
 */
public class AuthBindController implements ShareAuthListener, LoginView, BindView2 {
    private LoginPresenter loginPresenter;
    private BindPresenter bindPresenter;
    private AuthBindView callback;
    private Activity activity;
    /**
     * Kept so release can detach it and stop later authorization results reaching this controller.
     */
    private ShareAuthorizer shareAuthorizer;
    // 服务
    SurveyIService surveyService;
    /**
     * Both services are looked up lazily through ARouter in onBindSuccess and used again in
     * release.
     */
    AddBonusPointsIService bonusService;

    @Override
    public void onAuthCancel() {
        if (callback != null) {
            callback.showStringRes(R.string.auth_cancel);
        }
    }

    @Override
    public void onAuthError() {
        if (callback != null) {
            callback.showStringRes(R.string.auth_error);
        }
    }

    @Override
    public void onAuthComplete(Platform platform, Object res) {
        // Only WeChat results with data continue; the presenter is created once and reused, with
        // its params replaced on each result.
        if (Wechat.NAME.equals(platform.getName())) {
            if (res != null) {
                Map<String, Object> map = (Map<String, Object>) res;
                if (loginPresenter == null) {
                    loginPresenter = new LoginPresenter();
                    loginPresenter.setView(this);
                }
                loginPresenter.setParams(map);
                loginPresenter.startLogin();
            }
        }
    }

    @Override
    public void onLoginDone() {

    }

    @Override
    public void onUserLoaded(UserInfo info) {
        if (bindPresenter == null) {
            bindPresenter = new BindPresenter();
        }

        // info is never null here because LoginPresenter only calls onUserLoaded with a non-null
        // account; the bind request reads the token from info itself, so setting the singleton
        // afterwards does not change that request.
        bindPresenter.startBind(this, info);
        UserInfo.getInstance().setAuthToken(info.getAuthToken());
    }

    @Override
    public void showError2(String message) {
        if (callback != null) {
            callback.showMessage(message);
        }
    }

    @Override
    public void showError(String message) {
        // A failed bind clears the stored token, so the next ensureAuthorized call for a logged-in
        // user asks for WeChat authorization again.
        UserInfo.getInstance().setAuthToken("");
        if (callback != null) {
            callback.showMessage(message);
        }
    }

    @Override
    public void onBindSuccess() {
        Context applicationContext = BaseApplication.getInstance().getApplicationContext();
        UserInfo.getInstance().setAuthState(1);
        UserInfo.getInstance().persist(applicationContext);
        RequestThrottle.getInstance().reset();

        if (callback != null) {
            callback.onCancel();
        }

        if (surveyService == null) {
            surveyService = ARouter.getInstance().navigation(SurveyIService.class);
        }

        if (surveyService != null) {
            surveyService.setSurveyCallback(null);
        }

        if (bonusService == null) {
            bonusService = ARouter.getInstance().navigation(AddBonusPointsIService.class);
        }
        if (bonusService != null) {
            bonusService.addBonusPointsCount(4);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (callback != null) {
            callback.showProgress(loading);
        }
    }

    /**
     * Returns true only for a logged-in user with a non-empty auth token; every other case starts
     * a navigation or dialog and returns false, for example a logged-in user without a token sees
     * the WeChat confirm dialog.
     */
    public boolean ensureAuthorized(Activity activity) {
        this.activity = activity;
        // 未登录时跳转登录
        if (StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken()) && !UserInfo.getInstance().isLoggedIn()) {
            Router.toLogin();
            return false;
        // 未授权时跳转微信授权
        } else if (UserInfo.getInstance().isLoggedIn() && StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            CustDialogActivity.showConfirm(activity, R.string.gen_hint_auth_wchat, 0);
            CustDialogActivity.setPendingCallback(new DialogEventListener() {
                @Override
                public void onEvent(int type, int subtype, long ntag) {
                    // Only a dialog event of type -1021 starts authorization; any other event is
                    // ignored.
                    if (type != -1021) {
                        return;
                    }
                    // The new ShareAuthorizer begins authorizing in its constructor, after MobSDK
                    // is initialized with the activity.
                    MobSDK.init(activity);
                    Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                    shareAuthorizer = new ShareAuthorizer(AuthBindController.this, plat);
                }
            });
            return false;
        } else if (!UserInfo.getInstance().isLoggedIn() && !StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            Router.navigateWithKey("/bonus_points/bonus_activity", (short) 21);
            return false;
        }
        return true;
    }

    /**
     * Detaches the authorizer so late results are dropped, and also triggers the survey and bonus
     * services if onBindSuccess looked them up.
     */
    public void release() {
        callback = null;
        activity = null;
        if (surveyService != null) {
            surveyService.showSurvey();
        }
        if (shareAuthorizer != null) {
            shareAuthorizer.detach();
        }
        if (bonusService != null) {
            bonusService.addBonusPoints();
        }
    }
}

/*
 * Drives WeChat login in two stages. startWeChatLogin stores the activity, view and login type,
 * shows loading, and creates a ShareAuthorizer that reports back through the ShareAuthListener
 * methods here. On a completed WeChat authorization, onAuthComplete serializes the result to JSON,
 * posts it to the third-party login endpoint, and hands the reply to a WeChatLoginBean, which
 * reports back through the listener methods below; both are forwarded to the view. The activity
 * and view fields are shared state that release clears, after which late callbacks do nothing.
 */
package com.belrefen.account.login;

import android.support.v4.util.ArrayMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.belrefen.account.api.AccountApi;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.WeChatLoginBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.Logger;
import com.google.gson.Gson;
import com.mob.MobSDK;

import java.util.Map;

import okhttp3.ResponseBody;

public class WeChatLoginPresenter
        implements WeChatLoginBean.OnBindWeChatListener, ShareAuthListener {

    private   ShareAuthorizer platformAuth;

    private LoginView view;
    private BaseActivity activity;

    /**
     * Passed unchanged to WeChatLoginBean along with the server reply; release resets it to -1.
     */
    private int loginType;

    @Override
    public void onAuthCancel() {
        if (view != null) view.showError("授权操作已取消");
    }

    public void startWeChatLogin(int loginType, BaseActivity activity, LoginView view) {
        if (activity == null) return;
        if (view == null) return;
        this.activity = activity;
        this.view = view;
        this.loginType = loginType;
        view.showLoading(true);
        // The SDK is initialized with this activity before the WeChat platform is looked up.
        MobSDK.init(activity);
        Platform mWechat = ShareSDK.getPlatform(Wechat.NAME);
        if (mWechat == null) return;
        platformAuth = new ShareAuthorizer(this, mWechat);
    }

    @Override
    public void onAuthComplete(Platform plat, Object result) {
        if (activity == null) return;
        if (!Wechat.NAME.equals(plat.getName())) return;
        if (result == null) return;
        // The same JSON string is sent as login_info and is later given to the bean together with
        // the reply.
        final String json = new Gson().toJson(result);
        // the login payload serves as a credential, so only its arrival is logged
        Logger.logInfo("wechaUserInfo received");
        Map<String, String> params = new ArrayMap<>();
        params.put("login_info", json);
        params.put("version", "v1.0.1");
        params.put("login_type", "u_data");
        params.put("crm_channel", AppEnvironment.channel);
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("app_source", "35");
        params.put("source", "35");
        params.put("comefrom", "15");
        // The endpoint is built on the base URL that ApiUrls.getMtikuBaseUrl returns at call time.
        String url = ApiUrls.getMtikuBaseUrl() + "api/member/otherLogin";
        RetrofitManager.getInstance().createService(AccountApi.class)
                .otherLogin(url, params)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onError(int code, String errMsg) {
                        super.onError(code, errMsg);
                        if (view != null) view.showError(errMsg);
                    }

                    @Override
                    protected void handleResult(ResponseBody body) {
                        WeChatLoginBean bean = new WeChatLoginBean();
                        bean.setOnBindWeChatListener(WeChatLoginPresenter.this);
                        bean.setLoginData(body, json, loginType);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (view != null) view.showLoading(false);
                    }
                });
    }

    @Override
    public void onAuthError() {
        if (view != null)
            view.showError("授权操作遇到错误，请阅读Logcat输出; \n 如微信登录，需要微信客户端");
    }


    public void release() {
        // With activity null, a later onAuthComplete returns before sending anything; with view
        // null, every view callback is skipped.
        activity = null;
        view = null;
        loginType = -1;
        if (platformAuth != null) {
            platformAuth.detach();
        }
    }

    @Override
    public void onBindWeChat(UserInfo account) {
        if (view != null) {
            view.onBindWeChat(account);
        }
    }

    @Override
    public void onWeChatLoginSuccess(UserInfo account) {
        if (view != null) {
            view.onWeChatLoginSuccess(account);
        }
    }
}

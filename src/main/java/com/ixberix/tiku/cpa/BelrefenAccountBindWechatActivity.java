/*
 * Binds a WeChat login to the current account in three chained steps. A click on the bind button
 * starts a ShareAuthorizer that reports back through the ShareAuthListener methods. A completed
 * WeChat authorization feeds its response map into a LoginPresenter, whose onLoginDone starts a
 * BindPresenter once an auth token exists. onBindSuccess marks the user bound, saves it and leaves
 * the screen. The presenters are created on demand, kept in fields and detached together when
 * resources are released.
 */
package com.ixberix.tiku.cpa;

import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.auth.BindPresenter;
import com.belrefen.auth.BindView2;
import com.belrefen.auth.LoginPresenter;
import com.belrefen.auth.LoginView;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.app.analytics.EventTracker;
import com.belrefen.state.RequestThrottle;
import com.belrefen.util.StringUtil;
import com.mob.MobSDK;

import java.util.Map;

@Route(path = "/account/bind/wechat")
public class BelrefenAccountBindWechatActivity extends BaseActivity implements ShareAuthListener,LoginView,BindView2 {


    /**
     * Created on the first completed WeChat authorization and reused for later ones.
     */
    private LoginPresenter wechatPresenter;
    private BindPresenter accountPresenter;
    private ShareAuthorizer authPresenter;
    @Override
    public void onAuthCancel() { showToast(com.belrefen.account.R.string.auth_cancel); setLoading(false); }

    @Override
    public void onAuthComplete(Platform platform, Object response) {
        // Authorizations from other platforms, or without a response, are ignored and leave the
        // loading indicator on.
        if(!Wechat.NAME.equals(platform.getName()) || response==null) return;
        Map map = (Map) response;
        if(wechatPresenter==null){
            wechatPresenter = new LoginPresenter();
            wechatPresenter.setView(this);
        }
        wechatPresenter.setParams(map);
        wechatPresenter.startLogin();
    }

    @Override
    public void onUserLoaded(UserInfo userInfo) {

    }

    @Override
    public void showError2(String errorMsg) { showToast(errorMsg); }

    @Override
    public void setLoading(boolean status) { if(status)showProgress(); else hideProgress(); }

    @Override
    public void onAuthError() { showToast(com.belrefen.account.R.string.auth_error); setLoading(false);
    }

    @Override
    public void showError(String errorMsg) { showToast(errorMsg); UserInfo.getInstance().setAuthToken("");
    }

    @Override
    public void onLoginDone() {
        // Binding needs the token set by a successful login; an empty or null token stops the
        // chain here.
        if(StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) return;
        if( accountPresenter == null ){  accountPresenter = new BindPresenter(); }
        accountPresenter.startBind(this,UserInfo.getInstance());
    }

    @Override
    public void onBindSuccess() {
        // State 1 is set on the shared user before persisting, so the saved copy carries it.
        UserInfo.getInstance().setAuthState(1);
        UserInfo.getInstance().persist(this);
        Router.navigate("/survery/act");
        RequestThrottle.getInstance().reset();
        finish();
    }

    @Override
    protected void releaseResources() {
        // Each presenter is detached before its field is cleared, so it no longer calls back into
        // this activity.
        if(wechatPresenter != null){ wechatPresenter.detach();wechatPresenter = null; }
        if(authPresenter != null){ authPresenter.detach();authPresenter = null; }
        if(accountPresenter != null){accountPresenter.detach();accountPresenter = null; }
    }

    @Override
    protected boolean canGoBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return com.belrefen.account.R.layout.account_activity_belrefen_account_bind_wechat;
    }

    @Override
    protected void initViews() {

    }


    @OnClick(com.belrefen.account.R2.id.account_btn_bind_wechat)
    public void onViewClicked() {
        try {
            MobSDK.init(this);
            Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
            // Without a WeChat platform the click ends here and no progress indicator is shown.
            if (wechatPlatform == null) {
                return;
            }
            setLoading(true);
            // Passing this activity as listener routes the outcome to onAuthComplete, onAuthError
            // or onAuthCancel.
            authPresenter = new ShareAuthorizer(this, wechatPlatform);
            EventTracker.onEvent(this, "bind_wechat_click");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

/*
 * Login entry screen offering SMS-code login, a switch to password login, WeChat login and a
 * title-bar link to registration. SMS path: a validated click calls SmsSender.sendSms, and
 * onSuccess with a gdssid opens the verification-code screen with from_code 0, while onError shows
 * the message. WeChat path: WeChatLoginPresenter.startWeChatLogin leads to onWeChatLoginSuccess,
 * which either routes to phone binding or updates the shared UserInfo and passes the user to
 * LoginFlow. Both presenters are created on first use and reused. onFlowComplete closes the
 * screen.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.login.LoginView;
import com.belrefen.account.login.WeChatLoginPresenter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.sms.SmsCallback;
import com.belrefen.account.sms.SmsSender;
import com.belrefen.account.task.LoginManager;
import com.belrefen.app.ActivityStack;
import com.belrefen.state.RequestThrottle;
import com.belrefen.app.analytics.EventTracker;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.BelrefenBean;
import com.belrefen.login.LoginFlow;
import com.belrefen.login.LoginFlowView;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.StringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * <p>
 * 登录页，支持手机验证码登录、微信登录
 * </p>
 */
@Route(path = "/login/activity")
public class LoginActivity extends BaseTitleBarActivity implements View.OnClickListener, SmsCallback, LoginView, LoginFlowView {
    /**
     * 用户输入的手机号
     */
    private String phoneNumber = "";
    /**
     * Prefilled in bindViews with the stored mobile number when one exists.
     */
    private EditText phoneInput;
    private Disposable clickDisposable;
    /**
     * Created on the first SMS request and reused for later ones.
     */
    private SmsSender phoneLoginPresenter;
    /**
     * Created on the first WeChat attempt; releaseResources calls release on it.
     */
    private WeChatLoginPresenter loginPresenter;
    /**
     * A LoginFlow built with this screen as its view on the first WeChat login that has an auth
     * state of 1.
     */
    private LoginFlow weChatLoginHelper;

    /**
     * 请求验证码登录接口
     */
    private void requestPhoneLogin() {
        if (phoneLoginPresenter == null) {
            phoneLoginPresenter = new SmsSender();
        }
        // The progress shown here is hidden in onSuccess or onError.
        showProgress();
        phoneLoginPresenter.sendSms(phoneNumber, this, this);
    }

    private void requestWeChatLogin() {
        if (loginPresenter == null) {
            loginPresenter = new WeChatLoginPresenter();
        }
        loginPresenter.startWeChatLogin(1, this, this);
    }

    @Override
    public void onBindWeChat(UserInfo userInfo) {
    }

    @Override
    public void onFlowComplete() {
        // Closes the login screen once LoginFlow reports that it is done.
        finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.gen_btn_topright) { // 注册按钮
            Router.navigate("/register/activity");
        } else if (viewId == R.id.tv_password_login) {
            // Forwards phoneNumber, which holds the number from the last accepted next-button
            // click, or "" if there was none, rather than the current box contents.
            ARouter.getInstance().build("/password_login/activity")
                    .withString("phone_num", phoneNumber)
                    .navigation();
            // This screen is closed. PasswordLoginActivity returns to it through Router.toLogin on
            // back.
            finish();
        } else if (viewId == R.id.iv_wechat_login) {
            EventTracker.onEvent(this, "wechat_login_click");
            // The WeChat event is logged on every tap, but the login starts only when
            // checkClickInterval() returns true.
            if (checkClickInterval()) {
                requestWeChatLogin();
            }
        }
    }

    @Override
    public void onWeChatLoginSuccess(UserInfo userInfo) {
        // Resets the shared RequestThrottle once a WeChat login succeeds.
        RequestThrottle.getInstance().reset();
        // An auth state other than 1 sends the user to phone binding and closes this screen
        // without updating the shared UserInfo.
        if (userInfo.getAuthState() != 1) {
            Router.navigate("/bind_phone/activity");
        } else {
            UserInfo.getInstance().update(this, userInfo);
            // An empty district on the updated shared UserInfo starts a separate LoginManager
            // task.
            if (StringUtil.isEmptyOrNull(UserInfo.getInstance().district)) {
                new LoginManager().startLogin();
            }
            if (weChatLoginHelper == null) {
                weChatLoginHelper = new LoginFlow(this);
            }
            // A false result from handleLogin keeps the screen open; onFlowComplete closes it
            // later.
            if (!weChatLoginHelper.handleLogin(userInfo)) {
                return;
            }
        }
        finish();
    }

    @Override
    public void onSuccess(BelrefenBean bean) {
        hideProgress();
        // Navigation happens only for a non-null bean with a non-empty gdssid. Otherwise only the
        // progress is hidden.
        if (bean != null && !StringUtil.isEmptyOrNull(bean.getGdssid())) {
            ARouter.getInstance().build("/verification_code/activity")
                    .withString("phone_num", phoneNumber)
                    .withString("gdssid", bean.getGdssid())
                    .withInt("from_code", 0)
                    .navigation();
        }
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading(boolean show) {
        // false hides the progress and true shows it.
        if (!show) {
            hideProgress();
            return;
        }
        showProgress();
    }

    @Override
    protected void initContent() {
        bindViews();
        // The title-bar 注册 text uses this as its listener, so taps reach onClick.
        addLeftText("注册").setOnClickListener(this);
        ActivityStack.getInstance().addActivity(this, this.getClass());
    }

    @Override
    public void onError(String string) {
        hideProgress();
        showToast(string);
    }

    @SuppressLint("CheckResult")
    public void bindViews() {
        phoneInput = findViewById(R.id.et_phone_num);
        Button nextButton = findViewById(R.id.btn_send_verification_code);
        TextView passwordLoginView = findViewById(R.id.tv_password_login);
        ImageView weChatIcon = findViewById(R.id.iv_wechat_login);
        // Prefills the phone box with the stored mobile number and puts the cursor at its end.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getMobile())) {
            phoneInput.setText(UserInfo.getInstance().getMobile());
            phoneInput.setSelection(UserInfo.getInstance().getMobile().length());
        }
        passwordLoginView.setOnClickListener(this);
        weChatIcon.setOnClickListener(this);
        // throttleFirst passes only the first click in each 2-second window, so repeated taps send
        // one SMS request.
        clickDisposable = RxView.clicks(nextButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit o) {
                        phoneNumber = phoneInput.getText().toString();
                        // Any text of 11 or more characters is accepted. A shorter entry only
                        // shows the toast.
                        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
                            requestPhoneLogin();
                        } else {
                            showToast("请输入正确的手机号");
                        }
                    }
                });
    }

    @Override
    protected void onPauseHook() {
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void releaseResources() {
        // Disposes the click subscription, releases the WeChat presenter if it was created, then
        // leaves ActivityStack.
        if (clickDisposable != null && !clickDisposable.isDisposed()) {
            clickDisposable.dispose();
        }
        if (loginPresenter != null) {
            loginPresenter.release();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected boolean canGoBack() {
        // Returns false, whereas PasswordLoginActivity routes to login and returns true.
        return false;
    }
}

/*
 * Signs in with a phone number or email and a password. A validated click runs login(), which
 * posts the credentials plus device, channel and project details to getMtikuBaseUrl() +
 * "api/member/apideaLogin". onLoginResponse hands the reply to a new LoginBean, which reports the
 * parsed UserInfo to onFinished. onFinished either routes to WeChat binding or updates the shared
 * UserInfo and passes it to LoginFlow, whose completion closes the screen through onFlowComplete.
 * Both the system back action and the title-bar back button route to the login screen.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.task.LoginManager;
import com.belrefen.app.ActivityStack;
import com.belrefen.app.AppEnvironment;
import com.belrefen.permission.PermissionRequester;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.LoginBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.login.LoginFlow;
import com.belrefen.login.LoginFlowView;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.StringUtil;
import com.umeng.message.PushAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.ResponseBody;

/**
 * <p>
 * 密码登录界面
 * </p>
 */
@Route(path = "/password_login/activity")
public class PasswordLoginActivity extends BaseTitleBarActivity implements View.OnClickListener, LoginBean.OnDataParseFinishedListener, LoginFlowView {
    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * Set on each accepted click. usernameText is also given to LoginBean when the reply arrives,
     * so it must still hold the submitted account at that point.
     */
    private String usernameText;
    private String passwordText;
    /**
     * The throttled login-click subscription, disposed in releaseResources.
     */
    private Disposable loginDisposable;
    /**
     * A LoginFlow created on the first successful login that has an auth token; releaseResources
     * releases it.
     */
    private LoginFlow weChatLoginHelper;

    /**
     * 发送请求登录接口
     *
     * @param userName -- 账号
     * @param password -- 密码
     */
    private void login(String userName, String password) {
        // The progress shown here is hidden in the observer's onFinish.
        showProgress();
        Map<String, String> parmMap = new ArrayMap<>();
        parmMap.put("user", userName);
        parmMap.put("password", password);
        parmMap.put("source", "35");
        parmMap.put("device_type", "1");
        parmMap.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        String deviceCode = DeviceUtil.getDeviceCode(this);
        // device_code is added only when it is non-empty, whereas ChangePasswordActivity always
        // adds it.
        if (!StringUtil.isEmptyOrNull(deviceCode)) {
            parmMap.put("device_code", deviceCode);
        }
        parmMap.put("device_info", Build.MODEL);
        parmMap.put("crm_channel", AppEnvironment.channel);
        parmMap.put("project_id", UserInfo.getInstance().getProductId());
        String url = ApiUrls.getMtikuBaseUrl() + "api/member/apideaLogin";
        RetrofitManager.getInstance().createService(AccountApi.class).passwordLogin(url, parmMap).compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        showToast(msg);
                    }

                    /**
                     * @return void
                     * @description: 处理响应数据
                     */
                    protected void handleResponse(ResponseBody response) {
                        // Passes the raw body to onLoginResponse for parsing.
                        onLoginResponse(response);
                    }

                    @Override
                    protected void onSuccess(Object response) {
                        handleResponse((ResponseBody) response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_password_login;
    }

    /**
     * @return void
     * @description: 处理登录响应
     */
    public void onLoginResponse(ResponseBody resp) {
        // A fresh LoginBean handles each reply. The listener is set before setLoginData so the
        // parsed result can reach onFinished.
        LoginBean loginBean = new LoginBean();
        loginBean.setOnDataParseFinishedListener(this);
        loginBean.setLoginData(resp, usernameText, this);
    }

    @Override
    public void showLoading(boolean show) {
        if (!show) {
            hideProgress();
        } else {
            showProgress();
        }
    }

    @Override
    protected void initContent() {
        bindViews();
        // Paired with removeActivity in releaseResources.
        ActivityStack.getInstance().addActivity(this, this.getClass());
        PermissionRequester.requestPhoneStatePermission(this);
    }

    @SuppressLint("CheckResult")
    public void bindViews() {
        // The back button uses this as its listener, so taps go through onClick's gen_btn_topleft
        // branch to Router.toLogin.
        addBackButton().setOnClickListener(this);
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        Button loginButton = findViewById(R.id.btn_login);
        TextView forgetPasswordView = findViewById(R.id.tv_forget_password);
        // Prefills the account box with the stored mobile number and puts the cursor at its end.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getMobile())) {
            usernameInput.setText(UserInfo.getInstance().getMobile());
            usernameInput.setSelection(UserInfo.getInstance().getMobile().length());
        }
        if (!TextUtils.isEmpty(UserInfo.getInstance().address)) {
            passwordInput.setText(UserInfo.getInstance().address);
            passwordInput.setSelection(UserInfo.getInstance().address.length());
        }
        forgetPasswordView.setOnClickListener(this);
        // throttleFirst passes only the first click in each 2-second window, so repeated taps send
        // one login request.
        loginDisposable = RxView.clicks(loginButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit o) {
                        usernameText = usernameInput.getText().toString();
                        passwordText = passwordInput.getText().toString();
                        // The account is only checked for emptiness. The password must be 6 to 20
                        // characters inclusive, so "12345" or a 21-character password is rejected
                        // before any request.
                        if (TextUtils.isEmpty(usernameText)) {
                            showToast("请输入手机号或邮箱");
                        } else if (TextUtils.isEmpty(passwordText)) {
                            showToast("请输入密码");
                        } else if (passwordText.length() < 6 || passwordText.length() > 20) {
                            showToast("密码长度为6-20位");
                        } else {
                            login(usernameText, passwordText);
                        }
                    }
                });
    }

    @Override
    public void onFlowComplete() {
        finish();
    }

    @Override
    protected void onPauseHook() {
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void releaseResources() {
        // Disposes the click subscription, releases LoginFlow if it was created, then leaves
        // ActivityStack.
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
        if (weChatLoginHelper != null) {
            weChatLoginHelper.release();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected boolean canGoBack() {
        // Routes to the login screen and returns true to the back handling.
        Router.toLogin();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forget_password) {
            Router.navigate("/forget_password/activity");
        } else if (v.getId() == R.id.gen_btn_topleft) {
            Router.toLogin();
        }
    }

    @Override
    public void onFinished(UserInfo userInfo) {
        // Resets the shared RequestThrottle once the reply has been parsed.
        RequestThrottle.getInstance().reset();
        // An empty auth token copies the parsed data into the shared UserInfo with copyFrom and
        // opens WeChat binding, then falls through to finish.
        if (StringUtil.isEmptyOrNull(userInfo.getAuthToken())) {
            UserInfo.getInstance().copyFrom(userInfo);
            Router.navigate("/bind_wechat/activity");
        } else {
            UserInfo.getInstance().update(this, userInfo);
            // An empty district on the parsed user starts a separate LoginManager task.
            if (StringUtil.isEmptyOrNull(userInfo.district)) {
                new LoginManager().startLogin();
            }
            if (weChatLoginHelper == null) {
                weChatLoginHelper = new LoginFlow(this);
            }
            // LoginFlow gets the shared instance just updated, not the parsed object. A false
            // result keeps the screen open until onFlowComplete.
            if (!weChatLoginHelper.handleLogin(UserInfo.getInstance())) {
                return;
            }
        }
        // Reached after the WeChat-binding route, or when handleLogin returns true.
        finish();
    }
}

/*
 * Runs phone-number registration: the user enters a phone number, an SMS code and a password,
 * requests the code, then submits. onInputChanged mirrors each input into phoneNumber, password
 * and verifyCode and toggles the register button. sendVerifyCode and submitRegister check those
 * mirrors and hand off to SmsPresenter and Register, which report back through the SmsView and
 * RegisterCallback overrides here. A successful code request supplies the referralCode sent with
 * the registration. onUserInfo ends the flow by storing the user and opening WeChat binding.
 */
package com.ixberix.tiku.cpa;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.sms.SmsPresenter;
import com.belrefen.account.sms.SmsView;
import com.belrefen.account.task.LoginManager;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.config.AppConfigIService;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.app.analytics.EventTracker;
import com.belrefen.state.RequestThrottle;
import com.belrefen.other.SendCodeTimer;
import com.belrefen.register.Register;
import com.belrefen.register.RegisterCallback;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.event.CloseListener;
import com.belrefen.util.ui.view.ErasableEditText;

@Route(path = "/register/")
public class RegisterActivity extends BaseActivity implements SmsView, RegisterCallback, CloseListener {
    @BindView(R.id.register_tv_login)
    TextView mTvLogin;

    /**
     * 手机号码输入框
     */
    @BindView(R.id.register_et_account)
    ErasableEditText mEtAccount;
    /**
     * 验证码输入框
     */
    @BindView(R.id.register_et_code)
    ErasableEditText mEtCode;
    /**
     * 倒计时按钮
     */
    @BindView(R.id.register_tv_send_message)
    TextView mTvSendMessage;
    /**
     * 密码输入框
     */
    @BindView(R.id.register_et_password)
    ErasableEditText mEtPassword;
    /**
     * 注册
     */
    @BindView(R.id.account_btn_register)
    Button mBtnRegister;

    /**
     * 送验证码倒计时辅助
     */
    private SendCodeTimer countDownTimer;

    /**
     * Created on the first code request and reused afterwards; released in releaseResources.
     */
    private SmsPresenter sendCodeHelper;

    private Register registerTask;

    /**
     * These mirror the input text and are kept up to date by onInputChanged. Each stays null until
     * its field first reports a change and becomes "" when that field is cleared.
     */
    private String phoneNumber;
    private String password;
    private String verifyCode;
    /**
     * Filled by onSmsSuccess and sent with the registration; null if no code request has
     * succeeded.
     */
    private String referralCode;

    /**
     * 提交手动注册
     */
    private void submitRegister() {
        if (!StringUtil.isPhoneNumber(phoneNumber)) {
            showToast("输入手机号码格式不正确哦~");
            return;
        }

        // The password must be 6 to 20 characters and the code 6 to 16. TextUtils.isEmpty treats
        // null as empty, so a field never typed in is rejected. For example, a 5-character
        // password stops the submit with a toast.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
            showToast("输入新的密码哈~");
            return;
        }

        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 6 || verifyCode.length() > 16) {
            showToast("输入的验证码不正确哦~");
            return;
        }

        // One Register task is created lazily and reused for every later submit.
        if (registerTask == null) {
            registerTask = new Register();
        }
        registerTask.register(phoneNumber, password, verifyCode, referralCode, this, this);
    }

    /**
     * 提交发送验证码
     */
    private void sendVerifyCode() {
        if (mTvSendMessage == null) {
            return;
        }

        if (!StringUtil.isPhoneNumber(phoneNumber)) {
            showToast("输入手机号码格式不正确哦~");
            return;
        }
        // The countdown starts before the request is sent, and onSmsFailed stops it if the request
        // fails. Each send replaces countDownTimer, so cancelCountDown acts on the latest timer.
        countDownTimer = new SendCodeTimer(60 * 1000, 1000, mTvSendMessage);
        countDownTimer.start();

        if (sendCodeHelper == null) {
            sendCodeHelper = new SmsPresenter(phoneNumber);
            sendCodeHelper.setView(this);
        }
        // setPhone runs every time because the presenter keeps the number it was built with at
        // first use.
        sendCodeHelper.setPhone(phoneNumber);
        sendCodeHelper.sendCode();
    }

    /**
     * 关闭倒计时
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            // onFinish is invoked directly before reset, so the timer's finish handling runs at
            // once instead of waiting for the countdown.
            countDownTimer.onFinish();
            countDownTimer.reset();
        }
    }

    /**
     * 验证信息输入变化通知
     */
    @Override
    public void onInputChanged(View view, int eventId) {
        // The views are null before binding and after unbind, so events arriving then are ignored.
        if (mBtnRegister == null || mEtAccount == null || mEtPassword == null) {
            return;
        }
        int id = view.getId();
        switch (eventId) {
            // 输入内容变化
            case 3:
                if (id == R.id.register_et_account) {
                    phoneNumber = mEtAccount.getText().toString();
                    // A change event can enable the button, but only when the other two mirrors
                    // are non-empty. It never disables it; only a clear event does.
                    if (!StringUtil.isEmptyOrNull(password) && !StringUtil.isEmptyOrNull(verifyCode)) {
                        mBtnRegister.setEnabled(true);
                    }

                } else if (id == R.id.register_et_password) {
                    password = mEtPassword.getText().toString();
                    if (!StringUtil.isEmptyOrNull(phoneNumber) && !StringUtil.isEmptyOrNull(verifyCode)) {
                        mBtnRegister.setEnabled(true);
                    }
                } else if (id == R.id.register_et_code) {
                    verifyCode = mEtCode.getText().toString();
                    if (!StringUtil.isEmptyOrNull(password) && !StringUtil.isEmptyOrNull(phoneNumber)) {
                        mBtnRegister.setEnabled(true);
                    }
                }
                break;
            // 输入内容清空
            case 4:
                if (id == R.id.register_et_account) {
                    phoneNumber = "";
                } else if (id == R.id.register_et_password) {
                    password = "";
                } else if (id == R.id.register_et_code) {
                    verifyCode = "";
                }
                // Clearing any one of the three fields disables the button.
                mBtnRegister.setEnabled(false);
                break;
        }
    }

    /**
     * 返回用户信息
     */
    @Override
    public void onUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // The returned user is merged into the shared UserInfo before its district is checked, so
        // the check sees the new data. An empty district starts a separate login through
        // LoginManager.
        UserInfo.getInstance().update(this, userInfo);
        if (StringUtil.isEmptyOrNull(UserInfo.getInstance().district)){
            LoginManager loginManager = new LoginManager();
            loginManager.startLogin();
        }
        RequestThrottle.getInstance().reset();
        Router.navigate("/account/bind/wechat");
        finish();
    }

    /**
     * 验证码获取成功
     *
     * @param referralCode 邀请码
     */
    @Override
    public void onSmsSuccess(String referralCode) {
        this.referralCode = referralCode;
    }

    /**
     * 验证码获取失败
     */
    @Override
    public void onSmsFailed() {
        cancelCountDown();
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    protected void releaseResources() {
        referralCode = null;
        if (sendCodeHelper != null) {
            sendCodeHelper.release();
        }
        cancelCountDown();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_register;
    }

    @Override
    protected void initViews() {
        // Uses the status bar height as the top margin, so the login text sits below the status
        // bar.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTvLogin.getLayoutParams();
        lp.topMargin = getStatusBarHeight();
        mBtnRegister.setEnabled(false);
        // Registering this activity on all three inputs is what drives onInputChanged.
        mEtAccount.setEventListener(this);
        mEtPassword.setEventListener(this);
        mEtCode.setEventListener(this);
    }

    private void openAgreement() {
        AppConfigIService appConfigIService = Router.getService(AppConfigIService.class);
        // Falls back to a fixed agreement address when the config service, its config or the
        // configured URL is missing or empty. Otherwise it opens the configured URL.
        if (appConfigIService == null) {
            Router.toH5("http://portal.example/agreement-login");
            return;
        }

        if (appConfigIService.getConfig() == null || StringUtil.isEmptyOrNull(appConfigIService.getConfig().getAgreementUrl())) {
            Router.toH5("http://portal.example/agreement-login");
        } else {
            Router.toH5(appConfigIService.getConfig().getAgreementUrl());
        }
    }

    @OnClick({R.id.register_tv_login, R.id.register_tv_send_message, R.id.account_btn_register, R.id.account_ll_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.account_ll_agreement:
                openAgreement();
                break;
            case R.id.register_tv_send_message:
                sendVerifyCode();
                break;
            case R.id.account_btn_register:
                submitRegister();
                // The click is recorded whether or not the checks in submitRegister pass.
                EventTracker.onEvent(this, "account_register_click");
                break;
            case R.id.register_tv_login:
                Router.toLogin();
                finish();
                break;
            default:
                break;
        }
    }

}

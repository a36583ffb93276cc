/*
 * Login screen with two modes selected by the radio group: phone number plus SMS code, or account
 * plus password. The edit fields report through onCloseEvent, which copies their text into
 * phoneNumber and password and enables the login button. attemptLogin then sends the matching
 * request, and SMS login uses the session id saved when the code was sent. WeChat sign-in runs
 * through ShareAuthorizer, onAuthComplete, LoginPresenter and onUserLoaded, and then joins the
 * same onLoginSuccess path. After login the screen either finishes at once or, for a logged-in
 * user, stays open for onSurveyResult and possibly onPersonalConfigChanged, which navigate onward
 * and then finish.
 */
package com.ixberix.tiku.cpa;

import android.support.constraint.ConstraintLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.task.LoginManager;
import com.belrefen.account.R2;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.sms.SmsCallback;
import com.belrefen.account.sms.SmsSender;
import com.belrefen.app.analytics.EventTracker;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.bonuspoint.AddBonusPointsIService;
import com.belrefen.arouter.service.config.PresonalConfigIService;
import com.belrefen.arouter.service.survey.SurveyIService;
import com.belrefen.auth.LoginPresenter;
import com.belrefen.auth.LoginView;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.BelrefenBean;
import com.belrefen.db.UserPreferences;
import com.belrefen.login.LoginApi;
import com.belrefen.login.LoginCallback;
import com.belrefen.other.SendCodeTimer;
import com.belrefen.other.presenter.StudyStatsLoader;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.event.CloseListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.mob.MobSDK;

import java.util.Map;

@Route(path = "/login/")
public class LoginActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener
        , SmsCallback, PresonalConfigIService.Callback
        , SurveyIService.Callback
        , LoginCallback
        , ShareAuthListener
        , LoginView
        , CloseListener {
    /**
     * Injected by LoginActivity_ViewBinding and set back to null by its unbind. This is why
     * onCloseEvent, requestVerifyCode and isPhoneLoginChecked null-check the views.
     */
    @BindView(R2.id.login_et_account)
    ErasableEditText mEtAccount;
    @BindView(R2.id.login_et_password)
    ErasableEditText mEtPassword;
    @BindView(R2.id.loginBtn)
    Button mLoginBtn;
    @BindView(R2.id.acount_rg_change_login_type)
    RadioGroup mRadioGroup;
    @BindView(R2.id.account_rb_phone_login)
    RadioButton mRbPhoneLogin;
    @BindView(R2.id.account_rb_password_login)
    RadioButton mRbAccountLogin;
    @BindView(R2.id.login_tv_register)
    TextView mTvRegister;
    @BindView(R2.id.login_tv_find_password)
    TextView mTvSendMsgOrFindPsd;
    @BindView(R2.id.login_vw_line)
    View mVwLine;

    private LoginApi loginRequest;
    private SmsSender verifyCodeRequest;
    private SendCodeTimer countdownTimer;

    /**
     * Updated from the edit fields by onCloseEvent rather than read from the views at click time.
     */
    private String phoneNumber;
    private String password;
    /**
     * Session id from the last successful SMS send; it is sent along with the code in SMS login.
     */
    private String sessionId;

    /**
     * Looked up through ARouter in onLoginSuccess. If found, releaseResources calls addBonusPoints
     * and showSurvey on them.
     */
    AddBonusPointsIService bonusPointsService;

    PresonalConfigIService personalConfigService;
    SurveyIService surveyService;

    private LoginPresenter wechatLoginHelper;
    private ShareAuthorizer wechatAuthHelper;

    @Override
    protected boolean canGoBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return com.belrefen.account.R.layout.account_activity_login;
    }

    @Override
    protected void initViews() {
        ((ConstraintLayout.LayoutParams) mTvRegister.getLayoutParams()).topMargin = getStatusBarHeight();
        mEtAccount.setEventListener(this);
        mEtPassword.setEventListener(this);
        updateLoginTypeViews();
        // Prefills the last phone number, and in password mode also the last password. The mode
        // listener is attached only after this, and updateLoginTypeViews was already called
        // directly, so the first layout does not depend on a checked-change event.
        String account = UserPreferences.getLastPhone(this);
        if (!TextUtils.isEmpty(account)) {
            mEtAccount.setText(account);
            mEtAccount.setSelection(account.length());
            if (!isPhoneLoginChecked()) {
                String password = UserPreferences.getLastPassword(this);
                mEtPassword.setText(password);
                mEtPassword.setSelection(password.length());
            }
        }
        mRadioGroup.setOnCheckedChangeListener(this);
        // Stays disabled until onCloseEvent has seen text for both fields.
        mLoginBtn.setEnabled(false);
    }

    @Override
    protected void releaseResources() {
        // Stops any resend countdown, runs the follow-up calls of whichever post-login services
        // were looked up, and detaches and drops both WeChat helpers.
        cancelCountdown();
        if (surveyService != null) {
            surveyService.showSurvey();
        }
        if (bonusPointsService != null) {
            bonusPointsService.addBonusPoints();
        }
        if (wechatLoginHelper != null) {
            wechatLoginHelper.detach();
            wechatLoginHelper = null;
        }
        if (wechatAuthHelper != null) {
            wechatAuthHelper.detach();
            wechatAuthHelper = null;
        }
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
    }

    @OnClick({R2.id.login_tv_register, R2.id.login_tv_find_password, R2.id.loginBtn, R2.id.ac_wechat_auth})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == com.belrefen.account.R.id.login_tv_register) {
            Router.navigate("/register/");
        } else if (id == com.belrefen.account.R.id.login_tv_find_password) {
            // In phone mode this view is the send-code button. In password mode it opens the
            // account activity route with key 3.
            if (isPhoneLoginChecked()) {
                requestVerifyCode();
            } else {
                Router.navigateWithKey("/account/account_activity", (short) 3);
            }
        } else if (id == com.belrefen.account.R.id.loginBtn) {
            attemptLogin();
            EventTracker.trackEvent(this, "account_login_click");
        } else if (id == com.belrefen.account.R.id.ac_wechat_auth) {
            // Taps inside the base class's click interval are ignored. Progress is shown before
            // SDK setup and hidden again if the WeChat platform is unavailable.
            if (!checkClickInterval()) {
                return;
            }
            setLoading(true);
            MobSDK.init(this);
            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
            if (plat == null) {
                setLoading(false);
                return;
            }
            wechatAuthHelper = new ShareAuthorizer(this, plat);
        }
    }

    /**
     * Switches the hints, input types, tab text sizes (18 for the selected tab, 14 for the other)
     * and the side action text between the two modes.
     */
    private void updateLoginTypeViews() {
        if (isPhoneLoginChecked()) {
            mEtAccount.setHint("输入手机号");
            mEtAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtPassword.setHint("输入验证码");
            mEtPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            mRbPhoneLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            mRbAccountLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            mTvSendMsgOrFindPsd.setText("发送验证码");
            mTvSendMsgOrFindPsd.setTextColor(getResources().getColor(com.belrefen.account.R.color.app_main_color_press));
            mVwLine.setVisibility(View.GONE);
        } else {
            // Leaving phone mode stops a running resend countdown, and setEnabled(true) below
            // re-enables the side action that requestVerifyCode disabled.
            cancelCountdown();
            mEtAccount.setHint("输入手机号/邮箱");
            mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtPassword.setHint("输入密码");
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtPassword.requestLayout();

            mRbPhoneLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mRbAccountLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

            mTvSendMsgOrFindPsd.setText("找回密码");
            mTvSendMsgOrFindPsd.setTextColor(getResources().getColor(com.belrefen.account.R.color.gen_txt_normal_content));
            mTvSendMsgOrFindPsd.setEnabled(true);
            mVwLine.setVisibility(View.VISIBLE);
        }
    }

    private boolean isPhoneLoginChecked() {
        // Phone mode means the phone radio button is checked. Before binding or after unbind the
        // group is null, which counts as password mode.
        return mRadioGroup != null
                && mRadioGroup.getCheckedRadioButtonId() == com.belrefen.account.R.id.account_rb_phone_login;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateLoginTypeViews();
    }

    /**
     * 尝试登录
     */
    private void attemptLogin() {
        // Created once and reused for later attempts.
        if (loginRequest == null) {
            loginRequest = new LoginApi();
        }
        String errorMessage = null;
        if (isPhoneLoginChecked()) {
            if (!StringUtil.isPhoneNumber(phoneNumber)) {
                errorMessage = "输入手机号码格式不正确哦~";
            } else if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20) {
                loginRequest.loginWithSms(phoneNumber, password, sessionId, this, this);
            } else {
                errorMessage = "输入的验证码不正确哦~";
            }
            if (errorMessage != null) {
                showToast(errorMessage);
            }
        } else {
            // Password mode sends the login without any local validation.
            loginRequest.loginWithPassword(phoneNumber, password, this, this);
        }

    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancelTimer();
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // Returns early when the views are unbound. A number that fails the phone check only shows
        // a toast.
        if (mTvSendMsgOrFindPsd == null) {
            return;
        }
        if (!StringUtil.isPhoneNumber(phoneNumber)) {
            showToast("输入手机号码格式不正确哦~");
            return;
        }
        mTvSendMsgOrFindPsd.setEnabled(false);
        // Disables the send action and drives it with a 60-second countdown ticking every second
        // (60000 / 1000 = 60 ticks), then sends the SMS request.
        countdownTimer = new SendCodeTimer(60000, 1000, mTvSendMsgOrFindPsd);
        countdownTimer.start();
        if (verifyCodeRequest == null) {
            verifyCodeRequest = new SmsSender();
        }
        verifyCodeRequest.sendSms(phoneNumber, this, this);
    }


    @Override
    public void onSuccess(BelrefenBean response) {
        // Keeps the session id from a successful send for attemptLogin's SMS login.
        this.sessionId = response.getGdssid();
    }

    @Override
    public void onError(String msg) {

        // Any error reported here stops the countdown as well as showing the message.
        cancelCountdown();
        showToast(msg);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // A null user leaves the screen open and nothing changed.
        if (userInfo == null) {
            return;
        }

        UserInfo.getInstance().update(this, userInfo);

        // Copies the user into the shared UserInfo. A missing district starts a further
        // LoginManager login, and the request throttle is reset.
        if (StringUtil.isEmptyOrNull(UserInfo.getInstance().district)) {
            new LoginManager().startLogin();
        }

        RequestThrottle.getInstance().reset();

        // Without an auth token the user goes to the WeChat bind route and the screen closes,
        // skipping bonus points, stats and survey.
        if (StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            Router.navigate("/account/bind/wechat");
            finish();
            return;
        }

        if (bonusPointsService == null) {
            bonusPointsService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(AddBonusPointsIService.class);
        }
        if (bonusPointsService != null) {
            // Adds a bonus-points count of 4; releaseResources later calls addBonusPoints on the
            // same service.
            bonusPointsService.addBonusPointsCount(4);
        }

        new StudyStatsLoader().loadStats(null, this);

        // A logged-in user keeps the screen open after the survey callback is registered, so that
        // onSurveyResult can route and finish it. This also holds when no survey service is found.
        // Any other user closes the screen now.
        boolean isFinish = true;
        if (UserInfo.getInstance().isLoggedIn()) {
            if (surveyService == null) {
                surveyService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SurveyIService.class);
            }
            if (surveyService != null) {
                surveyService.setSurveyCallback(this);
            }
            isFinish = false;
        }
        if (isFinish) {
            finish();
        }
    }

    @Override
    public void onCloseEvent(View view, int what) {
        // Ignored once the views are unbound.
        if (mLoginBtn == null || mEtAccount == null || mEtPassword == null) {
            return;
        }
        int id = view.getId();
        switch (what) {
            // For what 3, the reporting field's text is stored, and login is enabled only if the
            // other field already has a value. For example, typing an account while password is
            // still null returns before enabling.
            case 3: {
                if (id == com.belrefen.account.R.id.login_et_account) {
                    phoneNumber = mEtAccount.getText().toString();
                    if (StringUtil.isEmptyOrNull(password)) return;
                } else {
                    password = mEtPassword.getText().toString();
                    if (StringUtil.isEmptyOrNull(phoneNumber)) return;
                }
                mLoginBtn.setEnabled(true);
                break;
            }
            // For what 4, the reporting field's value is cleared and login is disabled.
            case 4: {
                if (id == com.belrefen.account.R.id.login_et_account) {
                    phoneNumber = "";
                } else {
                    password = "";
                }
                mLoginBtn.setEnabled(false);
                break;
            }
        }
    }

    @Override
    public void onPersonalConfigChanged(boolean hasError) {
        // Without an error, the user goes to subject setup when no subject is saved, or to the
        // learning route for the saved subject. In every case progress is hidden and the screen
        // closes.
        if (!hasError) {
            if (StringUtil.isEmptyOrNull(UserInfo.getInstance().doSubject)) {
                Router.navigate("/save/subject");
            } else {
                Router.navigateWithStringId("/custom/learn", UserInfo.getInstance().doSubject);
            }
        }
        setLoading(false);
        finish();
    }

    @Override
    public void onAuthError() {
        showToast(com.belrefen.account.R.string.auth_error);
        setLoading(false);
    }

    @Override
    public void onAuthCancel() {
        showToast(com.belrefen.account.R.string.auth_cancel);
        setLoading(false);
    }

    @Override
    public void onAuthComplete(Platform plat, Object obj) {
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
    public void onUserLoaded(UserInfo user) {
        // WeChat login ends in the same handling as account and SMS login.
        onLoginSuccess(user);
    }

    @Override
    public void showError2(String msg) {
        setLoading(false);
        showToast(msg);
    }

    @Override
    public void setLoading(boolean isloading) {
        if (isloading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onLoginDone() {
        // Sends the user to the route that binds the WeChat login to an account.
        Router.navigate("/wechat/bind/account");
    }

    @Override
    public void onSurveyResult(int type, String url) {
        // Type 1 needs a URL containing both "/" and "?"; otherwise the call returns and the
        // screen stays open.
        if (type == 1) {
            if (url == null) return;
            if (!url.contains("/")) {
                return;
            }
            if (!url.contains("?")) {
                return;
            }
            // Takes the path segment just before the query as the survey id. For "a/b/123?x=1" the
            // "?" is at 7 and the last "/" before it is at 3, giving "123". If no "/" comes before
            // the "?", lastIndexOf returns -1 and the id starts at index 0.
            String id = url.substring(url.lastIndexOf("/", url.indexOf("?")) + 1, url.indexOf("?"));
            Router.navigateWithStringId("/survery/act", id);
            setLoading(false);
            finish();
        } else {
            // Any other type hands over to the personal-config service, and
            // onPersonalConfigChanged later closes the screen. Without the service the screen
            // closes here.
            if (personalConfigService == null) {
                personalConfigService = Router.getService(PresonalConfigIService.class);
            }
            if (personalConfigService != null) {
                personalConfigService.setConfigCallback(this);
            } else {
                setLoading(false);
                finish();
            }
        }
    }
}

/*
 * Binds a third-party sign-in to an account in one of two ways: signing in to an existing account
 * with a password, or registering a phone number with an SMS code. A radio group switches between
 * the modes and rewrites the hints, input types and visible links of the same two fields. sendCode
 * starts a 60-second countdown on the send button and asks SmsPresenter for a code; the token it
 * returns is kept for registration. login sends either path through LoginPresenter. onAccountReady
 * then stores the user, posts events, requests bonus points, opens the survey route and closes the
 * screen.
 */
package com.belrefen.account.fragment;

import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.login.LoginCallback;
import com.belrefen.account.login.LoginPresenter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.sms.SmsPresenter;
import com.belrefen.account.sms.SmsView;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.bonuspoint.AddBonusPointsIService;
import com.belrefen.arouter.service.event.EventIService;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.state.RequestThrottle;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.StringUtil;
import com.ixberix.tiku.cpa.AccountActivity;
import com.umeng.message.PushAgent;

/**
 * 第三方平台登录绑定
 */
public class ThreePlatformBindFragment extends TitleBarFragment implements RadioGroup.OnCheckedChangeListener,
        SmsView, LoginCallback {

    private RadioGroup userTypeGroup;
    private EditText userNumberEdit;
    private EditText passwordEdit;
    private TextView sendCodeView;
    private TextView forgetPasswordView;

    /**
     * A new timer is created on each send. It is cancelled on SMS failure, on a mode switch, on
     * back and after sign-in, so a stale tick cannot rewrite the button.
     */
    private SendCodeTimer countDownTimer;
    private SmsPresenter smsTask;
    private LoginPresenter loginTask;
    /**
     * Set by onSmsSuccess and passed unchanged to register; it stays null until an SMS request
     * succeeds.
     */
    private String extraToken;
    /**
     * Looked up from Router on the first new registration and reused after that.
     */
    EventIService eventService;

    /**
     * Fetched through ARouter only after a sign-in that leaves an auth token; onClose uses it only
     * if that lookup ran.
     */
    AddBonusPointsIService bonusService;

    private void sendCode() {
        String phone = userNumberEdit.getText().toString().trim();
        // An invalid number stops here, before the button is disabled or the timer is started.
        if (!StringUtil.isPhoneNumber(phone)) {
            toast(R.string.ac_err_phone);
            return;
        }
        sendCodeView.setEnabled(false);
        // 60 000 ms with 1 000 ms ticks makes the button count down the remaining whole seconds,
        // and onFinish restores its label and enables it again.
        countDownTimer = new SendCodeTimer(60 * 1000, 1000);
        countDownTimer.start();
        // The presenter is built once with the first valid phone number; setPhone then makes each
        // later send use the number currently typed.
        if (smsTask == null) {
            smsTask = new SmsPresenter(phone);
            smsTask.setView(this);
        }
        smsTask.setPhone(phone);
        smsTask.requestCode();

    }

    /**
     * Belrefen-user mode logs in with a password; new-user mode registers with the phone, the SMS
     * code from the password field, and extraToken.
     */
    private void login() {
        KeyboardUtil.hideKeyboard(mActivity);
        String username = userNumberEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // The push registration ID is sent with both login and registration.
        String pushToken = PushAgent.getInstance(mActivity).getRegistrationId();
        if (loginTask == null) {
            loginTask = new LoginPresenter();
            loginTask.setCallback(this);
        }
        // Any checked state other than the existing-account option, including no selection (-1),
        // takes the registration branch.
        if (userTypeGroup.getCheckedRadioButtonId() == R.id.ac_rb_belrefen_user) {
            loginTask.login(username, password, DeviceUtil.getDeviceId(mActivity), pushToken);
        } else {
            //账号登录需要输入密码    新用户登录不需要输入密码，此处的密码，为验证码
            loginTask.register(username, password, DeviceUtil.getDeviceId(mActivity), pushToken, extraToken);
        }
    }

    @Override
    public void onError(int resId, String message) {
        // A positive resource id takes priority; zero or a negative id falls back to the raw
        // message text.
        if (resId > 0) {
            toast(resId);
        } else {
            toast(message);
        }
    }

    @Override
    public void onLoading(boolean show) {
        if (show) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onAccountReady(boolean newRegister, UserInfo userInfo) {
        //登录成功
        if (!StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            // An auth token already held by the shared UserInfo replaces the one on the incoming
            // userInfo before update is called with it.
            userInfo.setAuthToken(UserInfo.getInstance().getAuthToken());
        }
        UserInfo.getInstance().update(mActivity, userInfo);

        // The bind-phone event is posted only for a fresh registration, and only if the router
        // returns an event service.
        if(newRegister){
            if (eventService == null) {
                eventService = Router.getService(EventIService.class);
            }
            if (eventService != null) {
                eventService.postEvent("app_bind_phone_success");
            }
        }
        RequestThrottle.getInstance().reset();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Bonus points are requested only when the shared UserInfo ends up with a non-empty auth
        // token.
        if(!StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())){
            if (bonusService == null) {
                bonusService = ARouter.getInstance().navigation(AddBonusPointsIService.class);
            }
            if(bonusService!=null){
                bonusService.addBonusPointsCount(4);
            }
        }
        Router.navigate("/survery/act");
        finish();
    }

    @Override
    public void onSmsFailed() {
        // Restores the send button at once, so the user can retry without waiting for the
        // countdown to end.
        sendCodeView.setText(R.string.ac_send_code);
        sendCodeView.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onSmsSuccess(String token) {
        this.extraToken = token;
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public boolean canBack() {
        // Releases the SMS presenter and stops the countdown. It always returns true, so back is
        // never blocked.
        if (smsTask != null) {
            smsTask.release();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        return true;
    }

    @Override
    protected int getBody() {
        return R.layout.ac_fm_three_platform_bind;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Both fields are cleared on every switch, so text typed in one mode never carries over
        // into the other.
        if (checkedId == R.id.ac_rb_belrefen_user) {
            userNumberEdit.setHint(getString(R.string.ac_txt_belrefen_user));
            userNumberEdit.setText("");
            passwordEdit.setHint(getString(R.string.ac_input_psswd));
            passwordEdit.setText("");
            sendCodeView.setVisibility(View.GONE);
            forgetPasswordView.setVisibility(View.VISIBLE);
            // A running countdown is stopped and the send button reset here, because the button is
            // hidden in this mode. Switching back to new-user mode does not restart the countdown.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                sendCodeView.setText(R.string.ac_send_code);
                sendCodeView.setEnabled(true);
            }
            userNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (checkedId == R.id.ac_rb_new_user) {
            userNumberEdit.setHint(getString(R.string.ac_input_phone));
            userNumberEdit.setText("");
            passwordEdit.setHint(getString(R.string.ac_input_code));
            passwordEdit.setText("");
            sendCodeView.setVisibility(View.VISIBLE);
            forgetPasswordView.setVisibility(View.INVISIBLE);
            // In new-user mode the password field loses its password variation, so the SMS code is
            // typed as plain digits.
            userNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.ac_tv_send_code) {
            sendCode();
        } else if (id == R.id.ac_tv_forget_passwd) {
            //跳转到忘记密码
            AccountActivity.start(mActivity, (short) 3);
        } else if (id == R.id.ac_btn_login) {
            login();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // The parent close runs first; bonusService is non-null only if onAccountReady looked it
        // up.
        if(bonusService!=null){
            bonusService.addBonusPoints();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        userTypeGroup = (RadioGroup) root.findViewById(R.id.ac_rg_switch_user);
        userTypeGroup.setOnCheckedChangeListener(this);
        userNumberEdit = (EditText) root.findViewById(R.id.ac_et_user_number);
        passwordEdit = (EditText) root.findViewById(R.id.ac_et_user_password);

        sendCodeView = (TextView) root.findViewById(R.id.ac_tv_send_code);
        sendCodeView.setOnClickListener(this);

        forgetPasswordView = (TextView) root.findViewById(R.id.ac_tv_forget_passwd);
        forgetPasswordView.setOnClickListener(this);

        root.findViewById(R.id.ac_btn_login).setOnClickListener(this);
    }

    /**
     * Non-static inner class, so its callbacks write directly to the fragment's sendCodeView.
     */
    private class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeView.setText(R.string.ac_send_code);
            sendCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59 400 ms left shows as 59.
            int seconds = (int) (millisUntilFinished / 1000);
            sendCodeView.setText(getString(R.string.ac_send_code_count, seconds));
        }
    }
}

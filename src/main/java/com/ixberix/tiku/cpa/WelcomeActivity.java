/*
 * Greets the logged-in user by nickname and avatar and lets them bind a phone number with an SMS
 * code; it is opened through the "/wechat/bind/account" route. Sending a code starts a 60-second
 * countdown, and a successful send stores the returned value as the referrer. Submitting calls
 * LoginPresenter.register. onAccountReady keeps the current auth token, updates UserInfo and, when
 * a token exists, starts AddPointsTask. That task's result or error leads to SurveyLoader, or to
 * "/survery/act" when no subject is set. onResume fetches the serial number until one arrives and
 * closes the screen once the user is logged in with a token.
 */
package com.ixberix.tiku.cpa;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.belrefen.account.login.LoginCallback;
import com.belrefen.account.login.LoginPresenter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.sms.SmsPresenter;
import com.belrefen.account.sms.SmsView;
import com.belrefen.app.ToastHelper;
import com.belrefen.state.RequestThrottle;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.home.serial.SerialCallback;
import com.belrefen.home.serial.SerialController;
import com.belrefen.home.survey.SurveyCallback;
import com.belrefen.home.survey.SurveyLoader;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.addpoints.AddPointsCallback;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.zoom.ZoomHelper;
import com.umeng.message.PushAgent;

@Route(path = "/wechat/bind/account")
public class WelcomeActivity extends BaseFragmentActivity implements View.OnClickListener, SmsView,
        LoginCallback, SerialCallback, SurveyCallback, AddPointsCallback {

    private TextView sendCodeView;
    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Stays 0 until onSerialReceived sets it; onResume keeps requesting while it is below 1.
     */
    private int serialNumber;
    private TextView studentNumberView;
    private SmsPresenter codeRequest;
    private CountDownTimer countDownTimer;
    private SurveyLoader verifyHelper;
    private AddPointsTask integralHelper;
    private Button submitButton;
    private LoginPresenter bindRequest;
    /**
     * Set from the description passed to onSmsSuccess and sent with register; it is null if the
     * user submits before any code send succeeds.
     */
    private String referrer;
    private SerialController noticeLoader;
    private Handler handler = new Handler();
    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout layoutThree;
    /**
     * 1：播放欢迎动画，其他：隐藏欢迎布局
     */
    private int flag;

    private void initViews() {
        final TextView userNameTv = this.findViewById(R.id.welcome_tv_user_name);
        userNameTv.setText(UserInfo.getInstance().getNickname());

        final ImageView userPhotoView = this.findViewById(R.id.welcome_iv_user_photo);
        Glide.with(this).load(UserInfo.getInstance().getAvatarUrlWithTime()).placeholder(R.drawable.ac_default_avatar)
                .into(userPhotoView);
        layoutOne = this.findViewById(R.id.welcome_one_ll);
        layoutTwo = this.findViewById(R.id.welcome_two_ll);
        layoutThree = this.findViewById(R.id.welcome_three_ll);
        sendCodeView = this.findViewById(R.id.welcome_verifcationcode_tv);
        submitButton = this.findViewById(R.id.welcome_bt);
        phoneInput = this.findViewById(R.id.welcome_phonenumber_et);
        codeInput = this.findViewById(R.id.welcome_verificationcode_et);
        studentNumberView = (TextView) findViewById(R.id.ac_tv_student_number);
        ZoomHelper.getInstance().add(submitButton).add(phoneInput).add(codeInput).apply();
        // Submit and send-code clicks are wired only in this branch; otherwise the three intro
        // layouts are GONE.
        if (1 == flag) {
            this.submitButton.setOnClickListener(this);
            this.sendCodeView.setOnClickListener(this);
            // Fades layoutOne out over 500 ms. Its start callback shows layoutOne and layoutTwo
            // and slides layoutTwo in.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            layoutOne.startAnimation(animation);
            animation.setDuration(500);
            layoutOne.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    layoutOne.setVisibility(View.VISIBLE);
                    layoutTwo.setVisibility(View.VISIBLE);
                    // Starts layoutTwo twice layoutOne's height below its place. For example, a
                    // height of 120 px makes it rise from 240 px to 0 over 1000 ms; fillAfter
                    // keeps the final position.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, layoutOne.getHeight() * 2, 0.0F);
                    translateAnimation.setDuration(1000);
                    translateAnimation.setFillAfter(true);
                    layoutTwo.startAnimation(translateAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE, not GONE, so layoutOne keeps its space in the layout after fading
                    // out.
                    layoutOne.setVisibility(View.INVISIBLE);
                    layoutTwo.setVisibility(View.VISIBLE);
                    AlphaAnimation threeAnimation = new AlphaAnimation(0.0f, 1.0f);
                    threeAnimation.setDuration(2000);
                    // Fades layoutThree in over 2000 ms. It is held INVISIBLE while the animation
                    // starts and set VISIBLE when it ends.
                    layoutThree.setAnimation(threeAnimation);
                    threeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            layoutThree.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutThree.setVisibility(View.VISIBLE);

                        }
                    });

                }
            });


        } else {
            this.layoutOne.setVisibility(View.GONE);
            this.layoutThree.setVisibility(View.GONE);
            this.layoutTwo.setVisibility(View.GONE);
        }

        // The link to bind an existing account is wired in both branches.
        TextView accountBindBtn = this.findViewById(R.id.welcome_tv_bind_belrefen_account);
        accountBindBtn.setOnClickListener(this);
    }

    private void sendVerificationCode() {
        String phone = phoneInput.getText().toString().trim();
        // An invalid number shows a toast and returns before the button is disabled or the
        // countdown starts.
        if (!StringUtil.isPhoneNumber(phone)) {
            new ToastHelper(this).showResId(R.string.ac_err_phone);
            return;
        }
        // The button is disabled and the timer started before the request is sent; onSmsFailed
        // undoes both.
        sendCodeView.setEnabled(false);
        startCountDown();


        // The presenter is created once and reused; setPhone passes the current number on every
        // send, not only the first.
        if (this.codeRequest == null) {
            this.codeRequest = new SmsPresenter(phone);
            this.codeRequest.setView(this);
        }
        codeRequest.setPhone(phone);
        codeRequest.send();
    }

    private void submitBinding() {
        KeyboardUtil.hideKeyboard(this);
        // The push registration id is sent with the bind request.
        String pushRegId = PushAgent.getInstance(this).getRegistrationId();

        if (bindRequest == null) {
            bindRequest = new LoginPresenter();
            bindRequest.setCallback(this);
        }
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // The phone and code are sent as typed, only trimmed, together with the referrer from the
        // latest successful code send.
        bindRequest.register(phone, code, DeviceUtil.getDeviceId(this), pushRegId, referrer);
    }

    public void readIntentFlag() {
        // Defaults to 1 when the intent has no "flag" extra, so the intro animation plays unless
        // the caller passes another value.
        flag = getIntent().getIntExtra("flag", 1);
    }

    @Override
    public void onSerialReceived(int serialNumber) {
        // Once this is 1 or more, onResume stops requesting the serial number.
        this.serialNumber = serialNumber;
        if (studentNumberView != null) {
            // A formatting failure is caught and logged, and the label keeps its previous text.
            try {
                String serialNumberFormat = getString(R.string.ac_hint_student_serial_number);
                studentNumberView.setText(String.format(serialNumberFormat, serialNumber));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onSerialFailed(String msg) {
        // no impl
    }

    @Override
    public void onError(int code, String desc) {
        // A positive code is shown as a string resource id; zero or a negative code shows desc as
        // text.
        if (code > 0) {
            new ToastHelper(this).showResId(code);
        } else {
            new ToastHelper(this).showText(desc);
        }
    }

    public void onResult(String desc, int code) {
    }

    @Override
    public void onLoading(boolean isLoading) {
        if (isLoading) {
            CustDialogActivity.showProgress(this);
        } else {
            CustDialogActivity.dismiss();
        }

    }

    @Override
    public void onSuccess(String desc) {
        // A null desc is ignored; any other value, even an empty one, navigates.
        if (desc == null)
            return;
        Router.navigate("/survery/act");
    }

    @Override
    public void onAccountReady(boolean isSwitchAccount, UserInfo info) {

        // Switching accounts resets the click tracker before the new user is stored.
        if (isSwitchAccount) {
            ClickTracker.reset();
        }
        // The token already held by the singleton is copied into the incoming info before update,
        // so the stored user keeps it.
        if (!StringUtil.isEmpty(UserInfo.getInstance().getAuthToken())) {
            info.setAuthToken(UserInfo.getInstance().getAuthToken());
        }
        UserInfo.getInstance().update(this, info);
        RequestThrottle.getInstance().updateSlot(0, false);

        // The points task starts only when a token exists after the update; without one, nothing
        // more happens here.
        if (!StringUtil.isEmpty(UserInfo.getInstance().getAuthToken())) {
            if (integralHelper == null) {
                integralHelper = new AddPointsTask();
            }
            integralHelper.start(this, TaskKeys.dailyTaskKeys[7]);
        }

    }

    @Override
    public void onSmsFailed() {
        // Clears the code, restores the label and re-enables sending; cancelling the timer stops
        // later ticks from disabling the button again.
        codeInput.setText("");
        sendCodeView.setText(R.string.ac_send_code);
        sendCodeView.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onSmsSuccess(String desc) {
        this.referrer = desc;
    }

    @Override
    public void onAddTaskResult(String desc, String message) {
        new ToastHelper(this).showText(message);
        // With no subject set, the user is sent to the survey route and this screen closes;
        // otherwise the survey loader runs with this screen as its callback.
        if (StringUtil.isEmpty(UserInfo.getInstance().subjectId)) {
            Router.navigate("/survery/act");
            finish();
            return;
        }
        verifyHelper = new SurveyLoader();
        verifyHelper.load(WelcomeActivity.this);
    }

    @Override
    public void onAddTask(String desc, int code) {
        // The error that follows this code carries the result.
    }

    @Override
    public void onAddTaskError(String desc, String warning) {
        // Takes the same survey path as a successful result, but shows no toast and skips the
        // subject check.
        verifyHelper = new SurveyLoader();
        verifyHelper.load(WelcomeActivity.this);
    }

    @Override
    public void onPaperError(String msg) {
        finish();
    }

    @Override
    public void showMessage(String msg) {
        new ToastHelper(this).showText(msg);
    }

    public void startCountDown() {
        // Cancels any previous timer so that two timers never write to the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 总共60s， 每隔1s更新一次
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeView != null) {
                    // Integer division truncates; for example, 42,500 ms left shows 42 followed by
                    // the seconds suffix.
                    sendCodeView.setText(millisUntilFinished / 1000 + "秒");
                    sendCodeView.setEnabled(false);
                }

            }

            @Override
            public void onFinish() {
                if (sendCodeView != null) {
                    // When time runs out, the send label is restored and the button can be pressed
                    // again.
                    sendCodeView.setText(getString(R.string.ac_send_code));
                    sendCodeView.setEnabled(true);
                }

            }
        };
        countDownTimer.start();

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Each helper is released and set to null, so any later use creates a new one through the
        // null checks above.
        if (noticeLoader != null) {
            noticeLoader.release();
            noticeLoader = null;
        }
        if (bindRequest != null) {
            bindRequest.release();
            bindRequest = null;
        }
        if (codeRequest != null) {
            codeRequest.release();
            codeRequest = null;
        }

        if (verifyHelper != null) {
            verifyHelper.clear();
            verifyHelper = null;
        }

        if (integralHelper != null) {
            integralHelper.cancel();
            integralHelper = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onFail() {
        finish();
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_verifcationcode_tv:
                // The click is handled by the view's id; the three wired views lead to sending a
                // code, submitting, or opening AccountActivity.
                sendVerificationCode();
                break;
            case R.id.welcome_bt:
                submitBinding();
                break;
            case R.id.welcome_tv_bind_belrefen_account:
                AccountActivity.start(this, (short) 21);
                break;
            case R.id.newwelcometop_tv:
                finish();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_newwelcome);
        // The flag must be read before initViews, because initViews chooses its branch from it.
        readIntentFlag();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (noticeLoader == null) {
            noticeLoader = new SerialController();
        }
        // The serial number is requested only until one has been received.
        if (serialNumber < 1) {
            noticeLoader.start(this);
        }
        // This check runs on every resume, so a login completed elsewhere closes this screen when
        // the user comes back.
        if (UserInfo.getInstance().isLoggedIn() && !StringUtil.isEmpty(UserInfo.getInstance().getAuthToken())) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Calls the timer's onFinish callback directly, which restores the send label and
        // re-enables the button when the screen stops.
        if (null != countDownTimer)
            countDownTimer.onFinish();
    }
}

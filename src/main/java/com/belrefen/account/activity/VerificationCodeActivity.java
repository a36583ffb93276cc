/*
 * Runs a phone verification-code screen that starts a 60-second resend countdown, collects the
 * code typed into the code view and, depending on fromCode, logs in, registers, opens the
 * change-password screen or binds a student account. fromCode, phoneNum and gdSsid are injected
 * from the launching intent and steer every request. Network calls go through Retrofit observables
 * tied to the activity's lifetime, and their results feed the shared UserInfo singleton. Later
 * steps read that singleton: the session id saved when a code is resent is used by register and
 * bind, and handleLogin is reached from both the login parser callback and the bind response.
 * Screens that succeed navigate on and clear the ActivityStack.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.task.LoginManager;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.sms.SmsCallback;
import com.belrefen.account.sms.SmsSender;
import com.belrefen.account.view.PayPsdInputView;
import com.belrefen.app.ActivityStack;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.app.analytics.EventTracker;
import com.belrefen.permission.PermissionRequester;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.BelrefenBean;
import com.belrefen.bean.LoginBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.login.LoginFlow;
import com.belrefen.login.LoginFlowView;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.StringUtil;
import com.umeng.message.PushAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

@Route(path = "/verification_code/activity")
public class VerificationCodeActivity extends BaseTitleBarActivity implements View.OnClickListener,
        SmsCallback, PayPsdInputView.CodeInputListener, LoginBean.OnDataParseFinishedListener,
        LoginFlowView {

    private TextView countdownText;
    private PayPsdInputView codeInputView;
    /**
     * Created lazily on the first handleLogin call and reused after that.
     */
    private LoginFlow loginChecker;
    /**
     * Holds the login response body from requestLogin until loginWithResponse hands it to
     * LoginBean for parsing.
     */
    private ResponseBody loginResponse;
    private SmsSender codeSender;

    @Autowired(name = "phone_num")
    public String phoneNum = "";
    @Autowired(name = "gdssid")
    public String gdSsid = "";
    @Autowired(name = "from_code")
    public int fromCode;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void initContent() {
        initCodeViews();
        startCountdown();
        // Registers this screen so that ActivityStack.finishAll, called after a successful login,
        // also closes it.
        ActivityStack.getInstance().addActivity(this, getClass());
        PermissionRequester.requestPhoneStatePermission(this);
    }

    public void initCodeViews() {
        addBackButton();
        TextView phoneNumView = findViewById(R.id.tv_phone_num);
        countdownText = findViewById(R.id.tv_countdown_time);
        codeInputView = findViewById(R.id.verification_view);

        countdownText.setOnClickListener(this);
        codeInputView.setOnCodeInputListener(this);

        phoneNumView.setText(String.format("已发送至手机 %s", phoneNum));
    }

    @Override
    protected void onPauseHook() {
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void releaseResources() {
        ActivityStack.getInstance().removeActivity(this);
    }

    // 60-second countdown before the code can be resent
    @SuppressLint("CheckResult")
    private void startCountdown() {
        // interval emits 0, 1, 2 and so on, one per second, and take(60) stops after the value 59.
        // Each new call starts its own timer.
        Observable.interval(1L, TimeUnit.SECONDS)
                .take(60L)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new Consumer<Long>() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void accept(Long aLong) {
                        // Traced: tick 0 shows "59s" and tick 58 shows "1s", so the label counts
                        // down from 59 to 1. Only the last tick, 59, switches to the resend text
                        // and makes the label clickable again.
                        if (aLong <= 58L) {
                            countdownText.setText(String.format("%ds", 59L - aLong));
                            countdownText.setClickable(false);
                        } else {
                            countdownText.setText("重新发送");
                            countdownText.setClickable(true);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the countdown label is wired to this listener. A click shows progress and restarts
        // the countdown before the new code is requested.
        if (v.getId() == R.id.tv_countdown_time) {
            showProgress();
            startCountdown();
            // Code login (fromCode 0) resends through SmsSender, with this activity as its
            // callback. Every other mode calls onReady directly, which posts to the Members
            // endpoint.
            if (fromCode == 0) {
                sendCodeViaPresenter();
            } else {
                onReady();
            }
        }
    }

    @Override
    public void onReady() {
        Map<String, String> params = new ArrayMap<>();
        // The SMS tag is 2 only for forgot-password (fromCode 2). Register (1), bind (3) and any
        // other value send 1.
        int tag = fromCode == 2 ? 2 : 1;
        params.put("tag", String.valueOf(tag));
        params.put("phone", this.phoneNum);
        params.put("project_id", UserInfo.getInstance().getProductId());
        // The parameters are built here and then passed to ApiUrls.putGuestActParams together with
        // the action name before the request is made.
        ApiUrls.putGuestActParams(params, "sendMessage");

        String url = ApiUrls.getApideaBaseUrl() + "Members";

        RetrofitManager.getInstance()
                .createService(AccountApi.class)
                .postWithUserAgent(url, params)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    protected void onResponse(ResponseBody rd) {
                        // A successful reply stores a new session id in UserInfo, which
                        // requestRegister and requestBindStudent later read.
                        onSendCodeResponse(rd);
                    }

                    @Override
                    public void onError(int error, String message) {
                        super.onError(error, message);
                        showToast(message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public void onSuccess(BelrefenBean content) {
        showToast("验证码已发送");
        if (content == null) {
            return;
        }
        // A fresh gdssid returned after a resend replaces the injected one, so the next
        // requestLogin sends it as GDSSID. An empty or null value keeps the old id.
        if (!StringUtil.isEmptyOrNull(content.getGdssid())) {
            gdSsid = content.getGdssid();
        }
    }

    @Override
    public void showLoading(boolean show) {
        // Only the hide case is handled: a true value is ignored, because onClick and onCodeInput
        // show the progress themselves.
        if (!show) {
            hideProgress();
        }
    }

    /**
     * Called by LoginBean once it has parsed the login response handed over in loginWithResponse.
     */
    @Override
    public void onFinished(UserInfo userInfo) {
        RequestThrottle.getInstance().reset();
        // With no auth token, the parsed user is copied into the singleton and the user is sent to
        // WeChat binding rather than logged in.
        if (StringUtil.isEmptyOrNull(userInfo.getAuthToken())) {
            UserInfo.getInstance().copyFrom(userInfo);
            Router.navigate("/bind_wechat/activity");
            finish();
        } else {
            handleLogin(userInfo);
        }
        // Runs on both branches, so every screen registered in ActivityStack is closed after the
        // parse completes.
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void onFlowComplete() {
        ActivityStack.getInstance().finishAll();
    }

    @SuppressWarnings("deprecation")
    public void loginWithResponse() {
        // Needs loginResponse to be set first. requestLogin's onResponse assigns it immediately
        // before calling this method.
        LoginBean data = new LoginBean();
        data.setOnDataParseFinishedListener(this);
        data.setLoginData(loginResponse, phoneNum, this);
    }

    private void handleLogin(UserInfo info) {
        // Updates the singleton first, because LoginFlow.handleLogin is given the singleton and
        // not the info argument.
        UserInfo.getInstance().update(this, info);
        if (loginChecker == null) {
            loginChecker = new LoginFlow(this);
        }
        // A true result sends the user to the main screen and clears the stack. The district check
        // below still runs either way.
        if (loginChecker.handleLogin(UserInfo.getInstance())) {
            Router.navigate("/main/");
            ActivityStack.getInstance().finishAll();
        }
        // A missing district on the updated user starts a LoginManager login.
        if (StringUtil.isEmptyOrNull(UserInfo.getInstance().district)) {
            new LoginManager().startLogin();
        }
    }

    private void sendCodeViaPresenter() {
        if (codeSender == null) {
            codeSender = new SmsSender();
        }
        codeSender.sendSms(this.phoneNum, this, this);
    }

    private void onSendCodeResponse(ResponseBody rd) {
        try {
            // The body is read once into a string here and then parsed from that string.
            String jsonStr = rd.string();
            JSONObject object = new JSONObject(jsonStr);
            // optInt returns 0 when status is missing, so a reply without that key is judged by
            // ResultCodes.isError(0). The error text comes from the "ret" key.
            if (ResultCodes.isError(object.optInt("status"))) {
                showToast(object.getString("ret"));
                return;
            }

            // getJSONObject throws if "data" is absent. The catch below then only prints the stack
            // trace, so no toast is shown and the input is not cleared.
            JSONObject obj = object.getJSONObject("data");
            if (obj != null) {
                String sessionId = obj.getString("sessionId");
                UserInfo.getInstance().setSessionId(sessionId);
                showToast("验证码已发送");
                // Clears any partly typed code so that the user enters the new code from the
                // start.
                codeInputView.clearInput();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCodeInput(String code) {
        showProgress();
        // Progress is shown before the switch. In the network cases hideProgress runs from the
        // observer's onFinish, while the forgot-password case hides it itself because it makes no
        // request. Values outside 0 to 3 leave the progress showing.
        switch (fromCode) {
            case 0: // 验证码登陆
                EventTracker.onEvent(this, "account_login_click");
                requestLogin(code);
                break;
            case 1:
                EventTracker.onEvent(this, "account_register_click");
                requestRegister(code);
                break;
            case 2: // 忘记密码 --> 修改密码
                Bundle bundle = new Bundle();
                bundle.putString("phone_num", this.phoneNum);
                bundle.putString("input_code", code);
                // No check is done here: the phone number and the raw code are handed to the
                // change-password screen in a bundle.
                Router.navigateWithBundle("/change_password/activity", bundle);
                hideProgress();
                finish();
                break;
            case 3:
                requestBindStudent(code);
                break;
            default:
                break;
        }
    }

    private void requestLogin(String code) {
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phoneNum);
        params.put("GDSSID", gdSsid);
        params.put("code", code);
        params.put("source", "35");
        params.put("device_type", "1");
        // The push registration id and device fields send the same values as in requestRegister
        // and requestBindStudent.
        params.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        params.put("device_code", DeviceUtil.getDeviceCode(this));
        params.put("device_info", Build.MODEL);
        params.put("crm_channel", AppEnvironment.channel);
        params.put("project_id", UserInfo.getInstance().getProductId());
        String url = ApiUrls.getGalaxyBaseUrl() + "v1/msg/login";

        RetrofitManager
                .getInstance()
                .createService(AccountApi.class)
                .sendSms(url, params)
                .compose(RxTransformers.bindUntilDestroy(VerificationCodeActivity.this))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    protected void onResponse(ResponseBody rd) {
                        // The body is saved in a field rather than passed as an argument, because
                        // loginWithResponse reads it from there.
                        loginResponse = rd;
                        loginWithResponse();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code,msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
    }

    private void requestRegister(String code) {
        Map<String, String> param = new ArrayMap<>();
        param.put("phone", this.phoneNum);
        param.put("code", code);
        // Each registration sends a new random UUID as the password, so the account created here
        // has a password the user never sees.
        param.put("password", UUID.randomUUID().toString());
        // Both session keys use the id that onSendCodeResponse stored. If the code was never
        // resent through onReady, this is whatever value the singleton already held.
        param.put("session_id", UserInfo.getInstance().getSessionId());
        param.put("app_session_id", UserInfo.getInstance().getSessionId());
        param.put("source", "35");
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("device_type", "1");
        param.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        param.put("device_code", DeviceUtil.getDeviceCode(this));
        param.put("device_info", Build.MODEL);
        param.put("crm_channel", AppEnvironment.channel);
        param.put("comefrom", "15");

        String url = ApiUrls.getGalaxyBaseUrl() + "v1/member/apidea-register";

        RetrofitManager
                .getInstance()
                .createService(AccountApi.class)
                .postRegister(url, param)
                .compose(RxTransformers.bindUntilDestroy(VerificationCodeActivity.this))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    protected void onResponse(ResponseBody rd) {
                        onRegisterResponse(rd);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code,msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });

    }

    private void onRegisterResponse(ResponseBody rd) {
        try {
            JSONObject object = new JSONObject(rd.string());
            // Unlike the send-code reply, this reply reports errors under "code" and "message".
            if (ResultCodes.isError(object.optInt("code"))) {
                showToast(object.getString("message"));
                return;
            }
            ClickTracker.trackRegisterSuccess();

            // Both getJSONObject calls throw when their key is missing, and the catch then skips
            // tracking-free navigation. Success tracking is recorded before this point, so it runs
            // even if parsing then fails.
            JSONObject obj = object.getJSONObject("data").getJSONObject("userInfo");
            if (obj != null) {
                // The registered user is copied into the singleton before the WeChat-binding
                // screen opens.
                UserInfo.getInstance().copyFrom(new UserInfo(obj));
                Router.navigate("/bind_wechat/activity");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestBindStudent(String code) {
        String url = ApiUrls.memberApiUrl + "bindGdStudent";
        Map<String, String> param = new ArrayMap<>();
        // The student id sent is the auth token already held by the UserInfo singleton.
        param.put("student_id", UserInfo.getInstance().getAuthToken());
        param.put("version", AppEnvironment.deviceId);
        param.put("we_version", "v1.0.1");
        param.put("device_type", "1");
        param.put("device_code", DeviceUtil.getDeviceCode(this));
        param.put("device_info", Build.MODEL);
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("app_source", "35");
        param.put("source", "35");
        param.put("versionCode", AppEnvironment.screenHeight + "");
        param.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        param.put("bind_type", "register");
        param.put("comefrom", "15");
        param.put("phone", phoneNum);
        param.put("code", code);
        // All three session keys carry the same id from the singleton, which is set by
        // onSendCodeResponse when a code is resent.
        param.put("app_session_id", UserInfo.getInstance().getSessionId());
        param.put("apidea_session_id", UserInfo.getInstance().getSessionId());
        param.put("session_id", UserInfo.getInstance().getSessionId());
        param.put("username", "");
        param.put("password", UUID.randomUUID().toString());

        RetrofitManager
                .getInstance()
                .createService(AccountApi.class)
                .postBindStudent(url, param)
                .compose(RxTransformers.bindUntilDestroy(VerificationCodeActivity.this))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    protected void onResponse(ResponseBody rd) {
                        onBindResponse(rd);
                    }


                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code,msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
    }

    private void onBindResponse(ResponseBody rd) {
        try {
            JSONObject jsonObject = new JSONObject(rd.string());
            // Errors are read from "code" and "message", as in onRegisterResponse.
            if (ResultCodes.isError(jsonObject.optInt("code"))) {
                showToast(jsonObject.getString("message"));
                return;
            }

            JSONObject object = jsonObject.getJSONObject("data");
            if (object != null) {
                // optJSONObject returns null when app_user_info is missing, so such a reply ends
                // quietly, with no login and no tracking.
                JSONObject obj = object.optJSONObject("app_user_info");
                if (obj != null) {
                    UserInfo userInfo = new UserInfo(obj);
                    // The new user takes the token from the current singleton and is marked with
                    // auth state 1 before handleLogin. handleLogin then writes it back into the
                    // singleton.
                    userInfo.setAuthToken(UserInfo.getInstance().getAuthToken());
                    userInfo.setAuthState(1);
                    handleLogin(userInfo);
                    ClickTracker.trackBindSuccess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

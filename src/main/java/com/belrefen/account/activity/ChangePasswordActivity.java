/*
 * Final step of the phone password reset: the user types a new password twice, and after local
 * checks the phone, code, new password, stored session id and device details are posted to
 * ApiUrls.membersPath with the "forgetPassword" action. phoneNum and inputCode come in as intent
 * extras, while newPassword is written by the click handler just before onReady reads it. A status
 * of 100 in the reply routes to the password login screen and closes this one; any other status
 * only shows the server's message. The click subscription is kept so releaseResources can dispose
 * it.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.jakewharton.rxbinding3.view.RxView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.api.AccountApi;
import com.belrefen.permission.PermissionRequester;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.KeyboardUtil;
import com.umeng.message.PushAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * <p>
 * 手机号忘记密码流程，输入新密码界面
 * </p>
 */
@Route(path = "/change_password/activity")
public class ChangePasswordActivity extends BaseTitleBarActivity {
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private String newPassword;
    private String confirmPassword;
    /**
     * Holds the throttled submit-click subscription so releaseResources can dispose it.
     */
    private Disposable submitDisposable;

    /**
     * Injected from the "phone_num" extra and sent as "phone" in onReady.
     */
    @Autowired(name = "phone_num")
    String phoneNum = "";

    /**
     * Injected from the "input_code" extra and sent as "code" in onReady.
     */
    @Autowired(name = "input_code")
    String inputCode = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_change_password;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initContent() {
        addBackButton();
        newPasswordInput = findViewById(R.id.et_new_pwd);
        confirmPasswordInput = findViewById(R.id.et_confirm_new_pwd);
        Button submitButton = findViewById(R.id.btn_finish);
        // throttleFirst lets only the first click in each 2-second window through, so a double tap
        // cannot start two requests; taps at 0 s, 1 s and 2.5 s run the handler at 0 s and 2.5 s
        // only.
        submitDisposable = RxView.clicks(submitButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit o) {
                        // Both inputs are read again on every accepted click and stored in fields,
                        // because onReady takes no arguments and reads newPassword from the field.
                        newPassword = newPasswordInput.getText().toString();
                        confirmPassword = confirmPasswordInput.getText().toString();
                        if (TextUtils.isEmpty(newPassword)) {
                            showToast("请输入新密码");
                        } else if (TextUtils.isEmpty(confirmPassword)) {
                            showToast("请确认新密码");
                        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
                            showToast("密码长度为6-20位");
                        } else if (!confirmPassword.equals(newPassword)) {
                            showToast("两次输入密码不一致");
                        } else {
                            onReady();
                        }
                    }
                });
        PermissionRequester.requestPhoneStatePermission(this);
    }

    @Override
    protected void onPauseHook() {
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void releaseResources() {
        // The isDisposed check skips a second dispose if the subscription has already ended.
        if (submitDisposable != null && !submitDisposable.isDisposed()) {
            submitDisposable.dispose();
        }
    }

    /**
     * 请求忘记密码接口
     */
    @Override
    public void onReady() {
        // The progress shown here is hidden in the observer's onFinish.
        showProgress();
        // Every value is a string. device_type is the fixed "1" and device_address is sent empty.
        Map<String, String> parmMap = new ArrayMap<>();
        parmMap.put("phone", phoneNum);
        parmMap.put("code", inputCode);
        parmMap.put("new_password", newPassword);
        // Reads the session id that ForgetPasswordActivity stored in UserInfo after the send-code
        // request.
        parmMap.put("app_session_id", UserInfo.getInstance().getSessionId());
        parmMap.put("device_type", "1");
        parmMap.put("device_code", DeviceUtil.getDeviceCode(this));
        parmMap.put("device_info", Build.MODEL);
        parmMap.put("device_address", "");
        parmMap.put("device_tokens", PushAgent.getInstance(this).getRegistrationId());
        // The map and the action name go to ApiUrls.putGuestActParams before the request is built,
        // so whatever it adds to the map is sent along.
        ApiUrls.putGuestActParams(parmMap, "forgetPassword");
        String url = ApiUrls.membersPath;
        RetrofitManager.getInstance().createService(AccountApi.class).forgetPassword(url, parmMap)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        showToast(msg);
                    }

                    /**
                     * @return void
                     * @description: 处理响应
                     */
                    protected void handleResponse(ResponseBody responseBody) {
                        int code;
                        try {
                            // string() consumes the body. A parse failure, or a missing "status"
                            // or "ret" (getInt and getString throw), lands in the catch, so the
                            // user sees no toast and stays on this screen.
                            JSONObject responseObj = new JSONObject(responseBody.string());
                            code = responseObj.getInt("status");
                            // The server's "ret" text is shown whatever the status is, success or
                            // failure.
                            showToast(responseObj.getString("ret"));
                            // Only status 100 moves on. Any other value leaves the form open for
                            // another try.
                            if (code == 100) {
                                // 跳转到登录界面
                                Router.navigate("/password_login/activity");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onSuccess(Object response) {
                        // Casts the generic success value to the ResponseBody that handleResponse
                        // parses.
                        handleResponse((ResponseBody) response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the progress shown at the start of onReady.
                        hideProgress();
                    }
                });
    }
}

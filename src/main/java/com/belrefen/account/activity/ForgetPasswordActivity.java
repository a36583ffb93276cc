/*
 * First step of the phone password reset. It checks the typed phone number, posts a "sendMessage"
 * request with tag "2" to getApideaBaseUrl() + "Members", and on a non-error reply saves
 * data.sessionId in UserInfo and opens the verification-code screen with phone_num and from_code
 * 2. The reply passes through the responseBody field: the observer stores it, then
 * handleSendCodeResponse reads it, so that method depends on the field being set first. The screen
 * adds itself to ActivityStack in initContent and removes itself in releaseResources.
 */
package com.belrefen.account.activity;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.jakewharton.rxbinding3.view.RxView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.api.AccountApi;
import com.belrefen.app.ActivityStack;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.KeyboardUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * <p>
 * 手机号忘记密码流程，验证手机号是否正确活动类
 * </p>
 */
@Route(path = "/forget_password/activity")
public class ForgetPasswordActivity extends BaseTitleBarActivity {
    private EditText phoneInput;
    private Disposable sendCodeDisposable;
    /**
     * Set by the click handler and read later by onReady and handleSendCodeResponse, so edits made
     * after the click do not change the number sent or forwarded.
     */
    private String phoneNumber;
    /**
     * Carries the latest reply from the observer into handleSendCodeResponse. Its string() can be
     * read only once.
     */
    private ResponseBody responseBody;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initContent() {
        bindViews();
        // Paired with removeActivity in releaseResources.
        ActivityStack.getInstance().addActivity(this, this.getClass());
    }

    @SuppressLint("CheckResult")
    public void bindViews() {
        addBackButton();
        phoneInput = findViewById(R.id.et_phone_num);
        Button nextButton = findViewById(R.id.btn_send_verification_code);
        // throttleFirst passes only the first click in each 2-second window, so repeated taps send
        // one code request.
        sendCodeDisposable = RxView.clicks(nextButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit o) {
                        phoneNumber = phoneInput.getText().toString();
                        // Any text of 11 or more characters is accepted. A 10-character entry is
                        // rejected with the toast.
                        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
                            onReady();
                        } else {
                            showToast("请输入正确的手机号");
                        }
                    }
                });
    }

    /**
     * @return void
     * @description: 处理发送验证码响应数据
     */
    public void handleSendCodeResponse() {
        String jsonText;
        try {
            jsonText = responseBody.string();
            JSONObject respObj = new JSONObject(jsonText);
            // optInt gives 0 when "status" is absent instead of throwing. ResultCodes.isError
            // decides whether that counts as an error.
            int responseStatus = respObj.optInt("status");
            if (ResultCodes.isError(responseStatus)) {
                showToast(respObj.getString("ret"));
                return;
            }
            // getJSONObject throws when "data" is missing or not an object, which ends in the
            // catch without a toast.
            JSONObject obj = respObj.getJSONObject("data");
            if (obj != null) {
                // The saved session id is what ChangePasswordActivity later sends as
                // app_session_id. The code screen then gets phone_num and from_code 2;
                // RegisterActivity passes 1 and LoginActivity passes 0.
                String sessionId = obj.getString("sessionId");
                UserInfo.getInstance().setSessionId(sessionId);
                // 跳转到输入验证码界面
                ARouter.getInstance()
                        .build("/verification_code/activity")
                        .withString("phone_num", phoneNumber)
                        .withInt("from_code", 2)
                        .navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPauseHook() {
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void releaseResources() {
        if (sendCodeDisposable != null && !sendCodeDisposable.isDisposed()) {
            sendCodeDisposable.dispose();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 请求发送验证码接口
     */
    @Override
    public void onReady() {
        showProgress();
        Map<String, String> parmMap = new ArrayMap<>();
        // Same request as RegisterActivity's except for tag "2", where registration sends "1".
        parmMap.put("tag", "2");
        parmMap.put("phone", phoneNumber);
        parmMap.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putGuestActParams(parmMap, "sendMessage");
        String url = ApiUrls.getApideaBaseUrl() + "Members";
        RetrofitManager.getInstance().createService(AccountApi.class).postWithUserAgent(url, parmMap)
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
                    protected void handleResponse(ResponseBody body) {
                        // The body must be stored before handleSendCodeResponse runs, because that
                        // method reads the field rather than taking a parameter.
                        ForgetPasswordActivity.this.responseBody = body;
                        handleSendCodeResponse();
                    }

                    @Override
                    protected void onSuccess(Object response) {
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

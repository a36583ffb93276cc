/*
 * First step of phone registration. It checks the typed phone number, posts a "sendMessage"
 * request with tag "1" to getApideaBaseUrl() + "Members", and on a non-error reply saves
 * data.sessionId in UserInfo and opens the verification-code screen with phone_num and from_code
 * 1. As in ForgetPasswordActivity, the reply is stored in the responseBody field by the observer
 * before handleSendCodeResponse reads it. The title-bar 登录 text returns to the login screen.
 */
package com.belrefen.account.activity;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jakewharton.rxbinding3.view.RxView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.api.AccountApi;
import com.belrefen.app.ActivityStack;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * <p>
 * 手机号注册流程，注册界面
 * </p>
 */
@Route(path = "/register/activity")
public class RegisterActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private EditText phoneInput;
    /**
     * The throttled next-button subscription, disposed in releaseResources.
     */
    private Disposable sendCodeDisposable;

    /**
     * 发送验证码时，手机输入框内容
     */
    private String phoneNumber;
    /**
     * Carries the latest reply from the observer into handleSendCodeResponse. Its string() can be
     * read only once.
     */
    private ResponseBody responseBody;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initContent() {
        // The 登录 text uses this as its listener; its taps are matched as gen_btn_topright in
        // onClick.
        addLeftText("登录").setOnClickListener(this);
        bindViews();
        // Paired with removeActivity in releaseResources.
        ActivityStack.getInstance().addActivity(this, this.getClass());
    }

    public void bindViews() {
        phoneInput = findViewById(R.id.et_phone_num);
        Button nextButton = findViewById(R.id.btn_send_verification_code);
        // throttleFirst passes only the first click in each 2-second window, so taps at 0 s and 1
        // s send one code request.
        sendCodeDisposable = RxView.clicks(nextButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit o) {
                        phoneNumber = phoneInput.getText().toString();
                        // Any text of 11 or more characters is accepted. A 10-character entry only
                        // shows the toast.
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
            // decides whether that counts as an error, and an error shows the "ret" text and
            // stops.
            int responseStatus = respObj.optInt("status");
            if (ResultCodes.isError(responseStatus)) {
                showToast(respObj.getString("ret"));
                return;
            }
            // getJSONObject throws when "data" is missing or not an object, which ends in the
            // catch without a toast.
            JSONObject obj = respObj.getJSONObject("data");
            if (obj != null) {
                // The saved session id is read back later as app_session_id. The code screen gets
                // from_code 1 here, where ForgetPasswordActivity sends 2 and LoginActivity 0.
                String sessionId = obj.getString("sessionId");
                UserInfo.getInstance().setSessionId(sessionId);
                // 跳转到输入验证码界面
                ARouter.getInstance()
                        .build("/verification_code/activity")
                        .withString("phone_num", phoneNumber)
                        .withInt("from_code", 1)
                        .navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseResources() {
        if (sendCodeDisposable != null && !sendCodeDisposable.isDisposed()) {
            sendCodeDisposable.dispose();
        }
        // Disposes the click subscription and then leaves ActivityStack.
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 请求发送验证码接口
     */
    @Override
    public void onReady() {
        showProgress();
        Map<String, String> parmMap = new ArrayMap<>();
        // Tag "1" is the only difference from ForgetPasswordActivity's send-code request, which
        // uses "2".
        parmMap.put("tag", "1");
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
                        RegisterActivity.this.responseBody = body;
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

    @Override
    public void onClick(View v) {
        // Only the title-bar 登录 text is handled, and it routes to the login screen.
        if (v.getId() == R.id.gen_btn_topright) {
            Router.toLogin();
        }
    }
}

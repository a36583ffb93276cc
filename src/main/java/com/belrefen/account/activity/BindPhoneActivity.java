/*
 * Screen that collects a phone number and asks the server to send a verification code for binding
 * it. A throttled click on the send button checks the input, then onReady posts the request. The
 * success callback stores the body in responseBody, and handleSendResult parses it, saves the
 * returned session id on the UserInfo singleton and routes to the verification-code screen with
 * the number. The activity registers itself with ActivityStack in initContent and removes itself,
 * along with the click subscription, in releaseResources.
 */
package com.belrefen.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.R;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.model.ServicePhoneHelper;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.view.BottomServicePhonePopup;
import com.belrefen.app.ActivityStack;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.http.RetrofitManager;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.KeyboardUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

@Route(path = "/bind_phone/activity")
public class BindPhoneActivity extends BaseTitleBarActivity {

    private EditText phoneInput;
    /**
     * Number read from the input at click time; onReady sends it and handleSendResult forwards it
     * to the next screen.
     */
    private String phoneNumber;
    /**
     * Click subscription from RxBinding; disposed in releaseResources so the button stops emitting
     * once the screen is torn down.
     */
    private Disposable disposable;
    /**
     * Carries the response body from the success callback to handleSendResult, which reads it; it
     * is set only in handleResponse.
     */
    private ResponseBody responseBody;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initContent() {
        bindViews();
        ActivityStack.getInstance().addActivity(this, getClass());
    }

    public void bindViews() {
        addBackButton();
        phoneInput = findViewById(R.id.et_phone_num);
        Button sendBtn = findViewById(R.id.btn_send_verification_code);
        TextView contactService = findViewById(R.id.tv_contact_service);
        SpannableString ss = new SpannableString("若无法绑定，联系客服");
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showServiceDialog();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link text with the app's normal content color instead of the default
                // link color.
                ds.setColor(getResources().getColor(R.color.gen_txt_normal_content));
            }
        };
        // Makes only the last four characters, the contact-service phrase, clickable: for this
        // ten-character text the span covers indices 6 to 10.
        ss.setSpan(cs, ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactService.setText(ss);
        // A highlight color of 0 (transparent) keeps the tapped link from showing a colored
        // background.
        contactService.setHighlightColor(0);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        contactService.setMovementMethod(LinkMovementMethod.getInstance());
        // 2 秒内只响应一次点击
        disposable = com.jakewharton.rxbinding3.view.RxView.clicks(sendBtn).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Consumer<kotlin.Unit>() {
            @Override
            public void accept(kotlin.Unit unit) {
                phoneNumber = phoneInput.getText().toString();
                // Any input of 11 or more characters goes on to onReady; empty or shorter input
                // only shows a toast.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
                    showToast("请输入正确的手机号");
                } else {
                    onReady();
                }
            }
        });
    }

    public void handleSendResult() {
        try {
            // ResponseBody.string() consumes the stream, so the body can be read only once.
            String result = responseBody.string();
            JSONObject root = new JSONObject(result);
            // optInt yields 0 when status is missing or not a number; ResultCodes decides whether
            // that value counts as an error.
            int resultCode = root.optInt("status");
            if (ResultCodes.isError(resultCode)) {
                showToast(root.getString("ret"));
                return;
            }
            // getJSONObject throws JSONException when data is absent; the catch below only logs
            // it, so no navigation happens.
            JSONObject data = root.getJSONObject("data");
            if (data != null) {
                String sessionId = data.getString("sessionId");
                UserInfo.getInstance().setSessionId(sessionId);
                // Navigates to the verification-code screen with the entered number and a
                // from_code of 3.
                ARouter.getInstance().build("/verification_code/activity")
                        .withString("phone_num", phoneNumber)
                        .withInt("from_code", 3)
                        .navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the customer-service bottom popup; tapping its action opens the dialer prefilled with
     * the service number, and a failure to start the dialer is only logged.
     */
    private void showServiceDialog() {
        BottomServicePhonePopup bottomServicePhonePopup = new BottomServicePhonePopup(this);
        com.lxj.xpopup.XPopup.get(this).asCustom(bottomServicePhonePopup).show();
        bottomServicePhonePopup.setOnBottomViewClickListener(() -> {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                intent.setData(Uri.parse("tel:" + ServicePhoneHelper.getServicePhone()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onPauseHook() {
        super.onPauseHook();
        // Hides the soft keyboard whenever the screen pauses, for example when the
        // verification-code screen opens on top.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void releaseResources() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * Shows progress, then posts the send-message request built from the number and product id;
     * bindUntilDestroy ends the subscription when the activity is destroyed, and onFinish hides
     * the progress.
     */
    @Override
    public void onReady() {
        showProgress();
        Map<String, String> params = new ArrayMap<>();
        params.put("tag", "1");
        params.put("phone", phoneNumber);
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putGuestActParams(params, "sendMessage");
        // The request goes to the Members path under the Apidea base URL.
        String url = ApiUrls.getApideaBaseUrl() + "Members";
        RetrofitManager.getInstance().createService(AccountApi.class).postWithUserAgent(url, params)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver() {

                    @Override
                    protected void onSuccess(Object o) {
                        // The cast relies on postWithUserAgent emitting a ResponseBody.
                        handleResponse((ResponseBody) o);
                    }

                    protected void handleResponse(ResponseBody body) {
                        responseBody = body;
                        handleSendResult();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        BindPhoneActivity.this.showToast(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        BindPhoneActivity.this.hideProgress();
                    }

                });
    }

}

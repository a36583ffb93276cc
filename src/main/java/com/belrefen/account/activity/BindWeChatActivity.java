/*
 * Screen that links a WeChat account to the signed-in user. The button click starts the WeChat
 * login through WeChatLoginPresenter, passing this activity as both view and bind listener.
 * onBindWeChat posts the bind request, and handleBindResponse marks the user as bound, persists
 * it, resets RequestThrottle, fetches a token through LoginManager when none is stored, and asks
 * LoginFlow whether to go to the main screen. The customer-service link works as on the
 * phone-binding screen, and the presenter is released in releaseResources.
 */
package com.belrefen.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.R;
import com.belrefen.account.api.AccountApi;
import com.belrefen.account.login.LoginView;
import com.belrefen.account.login.WeChatLoginPresenter;
import com.belrefen.account.model.ServicePhoneHelper;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.task.LoginManager;
import com.belrefen.account.view.BottomServicePhonePopup;
import com.belrefen.app.ActivityStack;
import com.belrefen.app.analytics.EventTracker;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.WeChatLoginBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.login.LoginFlow;
import com.belrefen.login.LoginFlowView;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.StringUtil;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

@Route(path = "/bind_wechat/activity")
public class BindWeChatActivity extends BaseTitleBarActivity implements View.OnClickListener,
        LoginView, WeChatLoginBean.OnBindWeChatListener, LoginFlowView {

    /**
     * Created on the first successful bind response and reused on later ones.
     */
    private LoginFlow wechatLoginHelper;
    /**
     * Created lazily in bindWeChat, then released and set to null in releaseResources.
     */
    private WeChatLoginPresenter bindWeChatHelper;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bind_wechat;
    }

    @Override
    protected void initContent() {
        bindViews();
    }

    public void bindViews() {
        addBackButton();
        Button bindBtn = findViewById(R.id.btn_bind_wechat);
        TextView contactService = findViewById(R.id.tv_contact_service);
        bindBtn.setOnClickListener(this);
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
        // Only the last four characters, the contact-service phrase, are clickable: indices 6 to
        // 10 of the ten-character text.
        ss.setSpan(cs, ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactService.setText(ss);
        // A transparent highlight keeps the tapped link from showing a colored background, and
        // LinkMovementMethod is what delivers taps to the span.
        contactService.setHighlightColor(0);
        contactService.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Parses the bind response: a code that ResultCodes judges an error shows the message and
     * stops. Otherwise, when data is present, the user is marked bound with auth state 1 and
     * saved. Parsing failures, including a missing data object, which makes getJSONObject throw,
     * are only logged.
     */
    private void handleBindResponse(ResponseBody body) {
        try {
            String result = body.string();
            JSONObject root = new JSONObject(result);
            // This response uses code and message fields, while the phone-binding response uses
            // status and ret.
            int resultCode = root.optInt("code");
            if (ResultCodes.isError(resultCode)) {
                showToast(root.getString("message"));
                return;
            }
            JSONObject data = root.getJSONObject("data");
            if (data != null) {
                UserInfo.getInstance().setAuthState(1);
                UserInfo.getInstance().persist(BindWeChatActivity.this);
                RequestThrottle.getInstance().reset();
                // An empty district means no access token or session has been stored yet, so
                // LoginManager is started to fetch one.
                if (StringUtil.isEmptyOrNull(UserInfo.getInstance().district)) {
                    new LoginManager().startLogin();
                }
                if (wechatLoginHelper == null) {
                    wechatLoginHelper = new LoginFlow(this);
                }
                // Only a true result from handleLogin routes to /main/ and closes this screen.
                boolean flowFinish = wechatLoginHelper.handleLogin(UserInfo.getInstance());
                if (flowFinish) {
                    Router.navigate("/main/");
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the customer-service popup; its action opens the dialer prefilled with the service
     * number, and a failure to start it is only logged.
     */
    private void showServiceDialog() {
        BottomServicePhonePopup bottomServicePhonePopup = new BottomServicePhonePopup(this);
        com.lxj.xpopup.XPopup.get(this).asCustom(bottomServicePhonePopup).show();
        bottomServicePhonePopup.setOnBottomViewClickListener(() -> {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + ServicePhoneHelper.getServicePhone()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * LoginFlowView callback: closes this screen, then asks ActivityStack to finish every activity
     * it holds.
     */
    @Override
    public void onFlowComplete() {
        finish();
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Releasing the presenter lets it drop its references to this activity before the screen goes
     * away.
     */
    @Override
    protected void releaseResources() {
        ActivityStack.getInstance().removeActivity(this);
        if (bindWeChatHelper != null) {
            bindWeChatHelper.release();
            bindWeChatHelper = null;
        }
    }

    /**
     * Builds the bind request from the UserInfo singleton's auth token, session id, student id and
     * product id, plus fixed version and source fields, and posts it to the member API. A
     * successful reply goes to handleBindResponse, and an error is shown as a toast.
     */
    @Override
    public void onBindWeChat(UserInfo userInfo) {
        Map<String, String> params = new ArrayMap<>();
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        params.put("apidea_session_id", UserInfo.getInstance().getSessionId());
        params.put("gd_student_id", String.valueOf(UserInfo.getInstance().getStudentId()));
        params.put("version", "v1.0.1");
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("app_source", "35");
        params.put("comefrom", "15");
        params.put("source", "35");
        String url = ApiUrls.memberApiUrl + "gdaccount-bind-wchat";
        // The subscription ends when the activity is destroyed; onFinish hides the progress that
        // showLoading started.
        RetrofitManager.getInstance().createService(AccountApi.class).bindWeChat(url, params)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new ApiObserver() {

                    @Override
                    protected void onSuccess(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    protected void handleResponse(ResponseBody body) {
                        handleBindResponse(body);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        BindWeChatActivity.this.showToast(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        BindWeChatActivity.this.hideProgress();
                    }

                });
    }

    /**
     * Creates the presenter on first use and starts the login with a first argument of 0, passing
     * this activity as both LoginView and bind listener.
     */
    private void bindWeChat() {
        if (bindWeChatHelper == null) {
            bindWeChatHelper = new WeChatLoginPresenter();
        }
        bindWeChatHelper.startWeChatLogin(0, this, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind_wechat) {
            bindWeChat();
            EventTracker.onEvent(this, "bind_wechat_click");
        }
    }

    /**
     * Only hides the progress indicator.
     */
    @Override
    public void onWeChatLoginSuccess(UserInfo userInfo) {
        hideProgress();
    }

    @Override
    public void showLoading(boolean isShow) {
        // showLoading(false) leaves the indicator unchanged; showError, onWeChatLoginSuccess or
        // the request's onFinish hides it.
        if (isShow) {
            showProgress();
        }
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
        hideProgress();
    }
}

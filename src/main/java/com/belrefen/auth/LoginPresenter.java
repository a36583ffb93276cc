/*
 * Runs a third-party login request with a parameter map and routes the answer to a LoginView.
 * Callers set the view and params before startLogin, which does nothing without a view and cancels
 * any earlier OtherLoginTask. For request code 34, onTaskBack stores the nickname and token and
 * calls onLoginDone, hands the account to onUserLoaded, or shows the task's error.
 */
package com.belrefen.auth;

import com.belrefen.account.model.UserInfo;
import com.belrefen.login.task.OtherLoginTask;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * 第三方登录逻辑
 */
public class LoginPresenter implements TaskCallback {

    private LoginView view;
    private OtherLoginTask loginTask;
    private Map<String, Object> params;

    public void startLogin() {
        if (view == null) {
            return;
        }
        if (loginTask != null) {
            loginTask.cancel();
        }
        loginTask = new OtherLoginTask(LoginPresenter.this, (short) 34, params);
        loginTask.start();
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setView(LoginView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        ReleaseUtil.releaseTask(loginTask);
    }

    @Override
    public void onTaskBack(short tkcode) {
        if (view == null) {
            return;
        }
        // Loading is turned off for every callback that arrives while a view is attached, before
        // the code is checked.
        view.setLoading(false);
        short code = StatusResponse.getCodeBits(tkcode);
        short status = StatusResponse.getFlagBits(tkcode);
        switch (code) {
            case 34:
                if (loginTask == null)
                    return;
                if (status == 0) {
                    UserInfo info = loginTask.getAccount();
                    if (info != null) {
                        // An account whose auth state is 1 goes to onUserLoaded untouched; any
                        // other state copies the nickname from params and the account's token into
                        // the singleton.
                        if (info.getAuthState() != 1) {
                            UserInfo.getInstance().setNickname(params.get("nickname").toString());
                            UserInfo.getInstance().setAuthToken(info.getAuthToken());
                            view.onLoginDone();
                        } else
                            view.onUserLoaded(info);
                    }
                } else {
                    view.showError2(loginTask.errorMessage);
                }
                break;
        }
    }
}

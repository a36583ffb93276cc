/*
 * Sends a request that binds the current user's account with an auth token and reports the outcome
 * to a BindView2. startBind stores the view, cancels any running BindWechatTask and starts a new
 * one. The task answers through onTaskBack, which splits the short into a request code and a
 * status and, for code 18, calls onBindSuccess on status 0 or showError otherwise. detach drops
 * the view, so later results are ignored.
 */
package com.belrefen.auth;

import com.belrefen.account.model.UserInfo;
import com.belrefen.login.task.BindWechatTask;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class BindPresenter implements TaskCallback {
    private BindView2 view;
    private BindWechatTask bindTask;

    public BindPresenter() {
    }

    public void detach() {
        view = null;
        ReleaseUtil.releaseTask(bindTask);
    }

    public void startBind(BindView2 view, UserInfo info) {
        if (info == null) {
            return;
        }

        if (view == null) {
            return;
        }

        this.view = view;

        if (null != bindTask) {
            bindTask.cancel();
        }
        // Student id and session id come from the UserInfo singleton; only the auth token is taken
        // from the passed info.
        bindTask = new BindWechatTask(this, (short) 18);
        bindTask.setParams(UserInfo.getInstance().getStudentId(), info.getAuthToken(), UserInfo.getInstance().getSessionId());
        bindTask.start();
    }

    @Override
    public void onTaskBack(short tkCode) {
        short code = StatusResponse.getCodeBits(tkCode);
        short status = StatusResponse.getFlagBits(tkCode);

        switch (code) {
            case 18:
                if (null == bindTask) {
                    return;
                }
                if (null == view) {
                    return;
                }
                if (0 == status) {
                    view.onBindSuccess();
                } else {
                    view.showError(bindTask.errorMessage);
                }
                break;
        }
    }
}

/*
 * Drives the background token refresh that fills UserInfo.district. A logged-in user with an auth
 * token gets an AccessTokenTask; anyone else runs IdentityTask and, when it yields a GDSSID, a
 * chained SessionTask. Each finished task reports back through onTaskBack, which splits the task
 * type into code and flag bits, stores a non-empty result in district, persists it, and then drops
 * its reference to that task.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.net.TaskCallback;

public class LoginManager implements TaskCallback {

    private IdentityTask identityTask;
    private SessionTask sessionTask;
    private AccessTokenTask accessTokenTask;

    /**
     * Cancels the previous task of the same kind before replacing it with a new one.
     */
    public void startLogin() {
        UserInfo u = UserInfo.getInstance();
        if (u.isLoggedIn() && !StringUtil.isEmptyOrNull(u.getAuthToken())) {
            if (accessTokenTask != null) {
                accessTokenTask.cancel();
            }
            accessTokenTask = new AccessTokenTask(this);
            accessTokenTask.start();
        } else {
            if (identityTask != null) {
                identityTask.cancel();
            }
            // Index 2 pairs with case 2 in onTaskBack, where the identity result is handled.
            identityTask = new IdentityTask(this, (short) 2);
            identityTask.start();
        }
    }

    public void cancelTasks() {
        ReleaseUtil.releaseTask(identityTask);
        ReleaseUtil.releaseTask(sessionTask);
        ReleaseUtil.releaseTask(accessTokenTask);
    }

    @Override
    public void onTaskBack(short taskType) {
        // taskType packs a task code and a result flag; below, a flag of 0 is treated as success.
        short tk = JsonResponse.getCodeBits(taskType);
        short flag = JsonResponse.getFlagBits(taskType);

        switch (tk) {
            case 1:
                if (accessTokenTask == null) {
                    return;
                }
                if (flag == 0) {
                    String t = accessTokenTask.getAccessToken();
                    if (!StringUtil.isEmptyOrNull(t)) {
                        Context appCtx = BaseApplication.getInstance().getApplicationContext();
                        UserInfo.getInstance().district = t;
                        UserInfo.getInstance().persist(appCtx);
                    }
                } else if (accessTokenTask.code == 11020002) {
                    Context appCtx = BaseApplication.getInstance().getApplicationContext();
                    UserInfo.getInstance().clear(appCtx);
                    Router.toLogin();
                }

                // Clearing the reference makes a later callback for this code return early at the
                // null check.
                accessTokenTask = null;

                break;
            case 2:
                if (identityTask != null) {
                    // Case 2 does not check the flag: only a non-empty GDSSID continues the chain,
                    // and without one district stays unchanged.
                    if (!StringUtil.isEmptyOrNull(identityTask.getGdssid())) {
                        if (sessionTask != null) {
                            sessionTask.cancel();
                        }
                        // 根据 gdssid 获取 session
                        sessionTask = new SessionTask(this, (short) 3);
                        sessionTask.setGdssid(identityTask.getGdssid());
                        sessionTask.start();
                    }

                    identityTask = null;
                }
                break;
            case 3:
                if (sessionTask == null) {
                    return;
                }
                // A non-zero flag discards the session, but the reference is still cleared below.
                if (flag == 0) {
                    String sessionId = sessionTask.getSession();
                    if (!StringUtil.isEmptyOrNull(sessionId)) {
                        Context appCtx = BaseApplication.getInstance().getApplicationContext();
                        UserInfo.getInstance().district = sessionId;
                        UserInfo.getInstance().persist(appCtx);
                    }

                }
                sessionTask = null;
                break;
            default:
                break;
        }
    }

}

/*
 * Validates login or registration input, then runs one BindStudentTask at a time and turns its
 * result into LoginCallback calls. Validation failures are reported at once through onError with a
 * string resource id, and no network call is made. Otherwise loading is shown, any earlier task is
 * cancelled, and a new task tagged with request code 100 is started. onTaskBack hides loading,
 * filters by that code, and reports either an error or the ready account.
 */
package com.belrefen.account.login;

import android.text.TextUtils;

import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.auth.task.BindStudentTask;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

public class LoginPresenter implements TaskCallback {

    private LoginCallback callback;
    /**
     * Shared by login and register, so starting one cancels the other.
     */
    private BindStudentTask task;


    public void release() {
        callback = null;
        ReleaseUtil.releaseTask(task);
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(String account, String pwd, String talkId, String idToken) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(account)) {
            callback.onError(R.string.ac_err_no_id, null);
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
            callback.onError(R.string.ac_err_passwd, null);
        } else {
            callback.onLoading(true);
            if (task != null) {
                task.cancel();
            }
            task = new BindStudentTask(this, (short) 100);
            // For login, the password fills the slot that register uses for the SMS code, and the
            // session id is empty.
            task.setArgs("login", account, pwd, idToken, talkId, "");
            task.start();
        }
    }

    public void register(String phone, String code, String talkId, String idToken, String sessionId) {
        if (callback == null) {
            return;
        }
        if (!StringUtil.isPhoneNumber(phone)) {
            callback.onError(R.string.ac_err_phone, null);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            callback.onError(R.string.ac_err_code, null);
            return;
        }
        callback.onLoading(true);
        if (task != null) {
            task.cancel();
        }

        task = new BindStudentTask(this, (short) 100);
        task.setArgs("register", phone, code, idToken, talkId, sessionId);
        task.start();
    }

    @Override
    public void onTaskBack(short what) {
        if (callback == null) {
            return;
        }
        short code = StatusResponse.getCodeBits(what);
        short flag = StatusResponse.getFlagBits(what);

        // Loading is turned off before the code filter, so even a callback with another code hides
        // it.
        callback.onLoading(false);
        if (code != 100) {
            return;
        }
        if (task == null) {
            return;
        }
        if (flag != 0) {
            callback.onError(0, task.ret);
            return;
        }

        UserInfo account = task.getAccount();
        if (account != null) {
            // The bind type passed to setArgs decides whether the account is reported as a
            // registration.
            if ("register".equals(task.getBindType())) {
                callback.onAccountReady(true, account);
            } else {
                callback.onAccountReady(false, account);
            }
        } else {
            callback.onError(R.string.ac_err_no_id, null);
        }
    }
}

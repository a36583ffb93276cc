/*
 * Runs one phone-binding request at a time and reports its outcome to a view. bindPhone cancels
 * any earlier task and starts a new one, and onTaskBack shows the error or the success once, then
 * drops both references.
 */
package com.belrefen.account.bindphone;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class BindPhonePresenter implements TaskCallback {

    private BindPhoneView view;
    private BindPhoneTask task;

    public void release() {
        view = null;
        ReleaseUtil.releaseTask(task);
    }

    public void bindPhone(BindPhoneView view, String mobile, String code) {
        if (view == null) {
            return;
        }
        this.view = view;
        if (task != null) {
            task.cancelTask();
        }
        view.showLoading(true);
        task = new BindPhoneTask(this, mobile, code);
        task.startTask();
    }

    /**
     * Only callbacks whose code bits equal 1 are handled; a nonzero flag means failure, and the
     * task's message is shown.
     */
    @Override
    public void onTaskBack(short what) {
        short code = JsonResponse.getCodeBits(what);
        short flag = JsonResponse.getFlagBits(what);
        if (code != 1) {
            return;
        }
        if (view == null) {
            return;
        }
        view.showLoading(false);
        if (task == null) {
            return;
        }
        if (flag != 0) {
            view.showError(task.message);
        } else {
            view.onBindSuccess();
        }
        // Clearing both here makes any later callback return early.
        view = null;
        task = null;
    }
}

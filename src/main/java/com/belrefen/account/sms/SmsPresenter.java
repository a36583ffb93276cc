/*
 * Sends one SMS verification code request at a time for the stored phone and reports the result to
 * an SmsView, matching replies by request code 256.
 */
package com.belrefen.account.sms;

import com.belrefen.account.task2.SendCodeRequest;
import com.belrefen.util.mvp.BasePresenter;
import com.belrefen.util.net.TaskCallback;

public class SmsPresenter implements BasePresenter<SmsView>, TaskCallback {

    private SmsView view;
    private String phone;

    private SendCodeRequest task;

    public SmsPresenter(String phone) {
        this.phone = phone;
    }

    @Override
    public void start() {
        if (task != null) {
            task.cancel();
        }
        task = new SendCodeRequest(phone,
                1, this, (short) 256);
        task.start();
    }

    public void setView(SmsView view) {
        this.view = view;
    }


    /**
     * Takes effect on the next start call; a request already running keeps the old number.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void release() {
        if (task != null) {
            task.cancel();
        }
        view = null;
    }

    @Override
    public void onTaskBack(short code) {
        if (code != 256) {
            return;
        }
        if (view == null) {
            return;
        }
        if (task == null) {
            return;
        }
        // The server message is shown on both outcomes; only status 100 counts as success, and it
        // yields the session id.
        view.showMessage(task.getRet());
        if (task.getStatus() != 100) {
            view.onSmsFailed();
            return;
        }
        view.onSmsSuccess(task.getSessionId());
    }
}

/*
 * Contract that SmsPresenter drives: success with the session id, failure, and the server message.
 */
package com.belrefen.account.sms;

public interface SmsView {

    void onSmsSuccess(String sessionId);

    void onSmsFailed();

    void showMessage(String msg);
}

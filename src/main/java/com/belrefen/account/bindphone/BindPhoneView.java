/*
 * Screen contract the bind-phone presenter drives: a loading toggle, error text and success.
 */
package com.belrefen.account.bindphone;

public interface BindPhoneView {

    void showLoading(boolean isShow);

    void showError(String msg);

    void onBindSuccess();
}

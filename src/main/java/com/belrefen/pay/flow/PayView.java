/*
 * Receives progress, messages, errors, the fetched code and paid order number.
 */
package com.belrefen.pay.flow;

/**
 * 支付流程接口
 */
public interface PayView {

    void showMessage(String message);

    void showError(String s, int resId);

    void showProgress(boolean show);

    void onPaid(String number);

    void onCodeChecked(String code);
}

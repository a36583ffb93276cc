/*
 * Receives progress, message and finish signals from AuthBindController.
 */
package com.belrefen.auth.bind;

public interface AuthBindView {

    void showProgress(boolean show);
    void showStringRes(int resId);
    void showMessage(String message);
    void onCancel();

}

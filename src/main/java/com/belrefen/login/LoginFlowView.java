/*
 * Receives LoginFlow's loading toggle and its end-of-flow signal.
 */
package com.belrefen.login;

public interface LoginFlowView {

    void showLoading(boolean flag);

    void onFlowComplete();
}

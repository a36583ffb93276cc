package com.belrefen.pay2;

/**
 * Receives messages with a code and loading-state changes from PayFlowTask.
 */
public interface PayCallback {

    public void showMessage(String msg, int code);

    public void setLoading2(boolean b);

}

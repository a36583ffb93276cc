package com.belrefen.entrance.task;

/**
 * Implemented by the screen. EntrancePresenter forwards task state to it.
 */
public interface TaskCallback {

    void showMessage(int key, String value);

    void showLoading(boolean visible, int from);

    void onDataReady(Object... data);

    void onError(String msg);

    void onLogout();

    /**
     * The session ended (flag 8192): the screen logs out.
     */
    default void onFinish() {
        onLogout();
    }
}

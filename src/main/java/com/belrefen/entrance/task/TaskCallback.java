package com.belrefen.entrance.task;

/**
 * Implemented by the screen. EntrancePresenter forwards task state to it.
 */
public interface TaskCallback {

    void showMessage(int key, String value);

    void showLoading(boolean visible, int from);

    void onDataReady(Object... data);

    void onFinish();
}

/*
 * Lets ExercisePresenter show messages and toggle a busy indicator.
 */
package com.belrefen.tiku.mock;

public interface LoadingView {

    void showMessage(String message);

    void setBusy(boolean isBusy);
}

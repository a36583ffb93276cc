/*
 * Screen callbacks PaperEntryPresenter uses for loading state, messages, success and login
 * prompts.
 */
package com.belrefen.tiku.paper;

public interface PaperView {

    void showMessage(String message);

    void setLoading(boolean isLoading);

    void onLoaded();

    void showLogin();

}

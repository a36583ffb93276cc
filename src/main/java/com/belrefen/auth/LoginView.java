/*
 * Receives loading state, errors, a loaded account or completion from LoginPresenter.
 */
package com.belrefen.auth;

import com.belrefen.account.model.UserInfo;

public interface LoginView {

    void showError2(String message);

    void setLoading(boolean loading);

    void onUserLoaded(UserInfo info);

    void onLoginDone();

}

/*
 * Receives the results of a Register call: loading state changes, an error message, or the
 * registered user's info.
 */
package com.belrefen.register;

import com.belrefen.account.model.UserInfo;

public interface RegisterCallback {

    void onUserInfo(UserInfo userInfo);

    void showLoading(boolean isShow);

    void showMessage(String message);
}

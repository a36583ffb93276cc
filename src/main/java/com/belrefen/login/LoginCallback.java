/*
 * Receives LoginApi's outcome: the parsed user, loading-state changes, or an error message.
 */
package com.belrefen.login;

import com.belrefen.account.model.UserInfo;

/**
 * 统一处理登录请求的回调接口,LoginApi需用该接口回调登录结果
 */

public interface LoginCallback {

    void onLoginSuccess(UserInfo info);

    void setLoading(boolean flag);

    void showError2(String message);
}

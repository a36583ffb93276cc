/*
 * View contract for WeChat login: loading state, error text, and the two outcomes, a bind-WeChat
 * step or a finished login.
 */
package com.belrefen.account.login;

import com.belrefen.account.model.UserInfo;

public interface LoginView  {

    /*显示网络请求的loading状态*/
    void showLoading(boolean enable);

    void onBindWeChat(UserInfo account);

    /*显示错误信息*/
    void showError(String msg);

    /*微信登录成功回调*/
    void onWeChatLoginSuccess(UserInfo account);
}

package com.belrefen.account.login;

import com.belrefen.account.model.UserInfo;

/**
 * onError gets either a string resource id with null text, or id 0 with the server text.
 */
public interface LoginCallback {

    /*显示网络请求的loading状态*/
    void onLoading(boolean enable);

    /**
     * api接口返回业务逻辑处理
     *
     * @param isRegister 是否是注册操作
     * @param account    账号信息
     */
    void onAccountReady(boolean isRegister, UserInfo account);

    /*显示错误信息*/
    void onError(int msgId, String msg);
}

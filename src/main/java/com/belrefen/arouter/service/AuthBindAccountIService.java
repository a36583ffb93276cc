/*
 * Service contract, provided through ARouter's IProvider, for binding an account and for checking
 * from an activity whether one is bound.
 */
package com.belrefen.arouter.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 功能描述：判断是否绑定账号的服务
 *
 */
public interface AuthBindAccountIService extends IProvider {

    void bindAccount();

    boolean checkBindAccount(Activity context);
}

/*
 * Exposes the WeChat binding check as an ARouter service: checkBindAccount creates an
 * AuthBindController on first use and delegates to ensureAuthorized, and bindAccount releases and
 * discards that controller so the next check builds a fresh one.
 */
package com.belrefen.auth.bind;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.service.AuthBindAccountIService;

@Route(path = "/auth/bind/account")
public class AuthBindServiceImpl implements AuthBindAccountIService {

    private Activity activity;
    private AuthBindController controller;

    @Override
    public boolean checkBindAccount(Activity a) {
        if (controller == null) {
            controller = new AuthBindController();
        }

        return controller.ensureAuthorized(a);
    }

    @Override
    public void bindAccount() {
        if (activity != null) {
            activity = null;
        }
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    @Override
    public void init(Context context) {

    }

}

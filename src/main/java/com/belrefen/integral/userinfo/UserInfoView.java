/*
 * Told by UserInfoPresenter to redraw once a new points total is stored.
 */
package com.belrefen.integral.userinfo;

public interface UserInfoView {

    void onRefresh();

}

/*
 * Fetches the user's points total through PointsSurplus, stores it in UserInfo.examType and asks a
 * UserInfoView to refresh. A new load cancels the previous request.
 */
package com.belrefen.integral.userinfo;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.integral.points.PointsSurplus;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class UserInfoPresenter implements TaskCallback {

    private UserInfoView view;
    private PointsSurplus request;

    public void cancel() {
        view = null;
        ReleaseUtil.releaseTask(request);
    }

    public void load(UserInfoView view) {
        this.view = view;
        if (request != null) {
            request.cancel();
        }
        request = new PointsSurplus(this);
        request.execute();
    }

    @Override
    public void onTaskBack(short tkn) {
        short code = JsonResponse.getCodeBits(tkn);
        short flag = JsonResponse.getFlagBits(tkn);
        if (code != 1) {
            return;
        }
        if (request == null) {
            return;
        }
        // Unlike the other presenters, this one stores the total even when no view is attached.
        // onRefresh follows the store, so the view reads the new value.
        if (flag == 0) {
            UserInfo.getInstance().examType = request.getTotal();
            if (view != null) {
                view.onRefresh();
            }
        }
        view = null;
        request = null;
    }

}

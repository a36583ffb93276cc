/*
 * Runs one PointsUse request to spend points on an item and reports to a ConvertView: not logged
 * in, loading, error, or success. On success the new total is stored in UserInfo.examType. cancel
 * detaches the view so a late result is ignored.
 */
package com.belrefen.integral.convert;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.points.PointsUse;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class ConvertPresenter implements TaskCallback {

    private ConvertView view;
    private PointsUse request;

    public void cancel() {
        view = null;
        ReleaseUtil.releaseTask(request);
    }

    public void convert(ConvertView view, int pos, int changeId, String changeName) {
        if (view == null) {
            return;
        }
        this.view = view;
        if (!UserInfo.getInstance().isLoggedIn()) {
            view.onNotLoggedIn();
            return;
        }
        view.setLoading(true);
        request = new PointsUse(this, TaskKeys.columnKeys[pos], changeId, changeName);
        request.execute();
    }

    @Override
    public void onTaskBack(short tkn) {
        short code = JsonResponse.getCodeBits(tkn);
        short flag = JsonResponse.getFlagBits(tkn);
        if (code != 1) {
            return;
        }
        if (view == null) {
            return;
        }
        // Loading is hidden before the request check, so the spinner closes even when the request
        // was cleared.
        view.setLoading(false);
        if (request == null) {
            return;
        }
        if (flag != 0) {
            view.onError(request.message);
        } else {
            // The returned total replaces the stored balance before any view callback runs.
            UserInfo.getInstance().examType = request.getTotal();
            view.onConvertStart();
            view.onConverted(request.getEvent(), request.getChangeId(), request.getChangeName());
        }
        view = null;
        request = null;
    }

}

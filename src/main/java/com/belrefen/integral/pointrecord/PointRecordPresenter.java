/*
 * Runs a PointsSign request and reports to a PointRecordView either its error message or its
 * points, hint message and sign value, then forgets both.
 */
package com.belrefen.integral.pointrecord;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.integral.points.PointsSign;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class PointRecordPresenter implements TaskCallback {

    private PointRecordView view;
    private PointsSign request;

    public void cancel() {
        view = null;
        ReleaseUtil.releaseTask(request);
    }

    public void load(PointRecordView view) {
        this.view = view;
        request = new PointsSign(this);
        request.execute();
    }

    @Override
    public void onTaskBack(short tkn) {
        short code = JsonResponse.getCodeBits(tkn);
        short flag = JsonResponse.getFlagBits(tkn);
        // Results whose code bits are not 1 are ignored and leave view and request in place, so a
        // later callback can still be handled.
        if (code != 1) {
            return;
        }
        if (request == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (flag != 0) {
            view.onError(request.message);
        } else {
            view.onRecord(request.getBonusPoints(), request.getHintMessage(), request.getSign());
        }
        request = null;
        view = null;
    }

}

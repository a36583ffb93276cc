/*
 * Loads today's study time through TodayStudyTime and passes it to a PointsCountView. A new load
 * cancels the previous request, and cancel detaches the view.
 */
package com.belrefen.integral.pointcount;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.integral.points.TodayStudyTime;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class PointsCountPresenter implements TaskCallback {

    private PointsCountView view;
    private TodayStudyTime request;

    public void cancel() {
        view = null;
        ReleaseUtil.releaseTask(request);
    }

    public void load(PointsCountView view) {
        this.view = view;
        if (request != null) {
            request.cancel();
        }
        request = new TodayStudyTime(this);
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
        if (request == null) {
            return;
        }
        // Only a successful result above zero reaches the view; zero, negative or failed results
        // produce no callback at all.
        if (flag == 0) {
            int times = request.getTimes();
            if (times > 0) {
                view.onCount(times);
            }
        }
        // Clearing view and request makes each load report at most once.
        view = null;
        request = null;
    }

}

/*
 * Loads point records one page at a time through PointsDetails for a PointsListView. The caller
 * sets the page number, and each successful non-null load advances it, so repeated loadPage calls
 * walk forward. Page 1 is treated as a fresh list. cancel resets the page to 0.
 */
package com.belrefen.integral.pointslist;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.integral.model.PointsRecord;
import com.belrefen.integral.points.PointsDetails;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.List;

public class PointsListPresenter implements TaskCallback {

    private PointsListView view;
    private PointsDetails request;
    /**
     * Page sent with the next request. onLoadStart and onEmpty only fire when it is 1, so set it
     * to 1 again after cancel.
     */
    private int pageIndex;

    public void cancel() {
        view = null;
        pageIndex = 0;
        ReleaseUtil.releaseTask(request);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void loadPage(PointsListView view, int size) {
        if (view == null) {
            return;
        }
        this.view = view;
        this.view.setLoading(true);
        if (request != null) {
            request.cancel();
        }
        request = new PointsDetails(this, pageIndex, size);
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
        view.setLoading(false);
        if (request == null) {
            return;
        }
        if (flag != 0) {
            view.onError(request.message);
        } else {
            List<PointsRecord> res = request.getItems();
            if (res != null) {
                // E.g. page 1 with items calls onLoadStart, then onPointsLoaded, and the page
                // becomes 2. A null list on page 3 leaves the page unchanged and notifies nothing.
                if (pageIndex == 1) {
                    view.onLoadStart();
                }
                view.onPointsLoaded(res);
                pageIndex++;
            } else if (pageIndex == 1) {
                view.onEmpty();
            }
        }
        view = null;
        request = null;
    }

}

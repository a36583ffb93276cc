/*
 * Receives paging events from PointsListPresenter: loading state, a fresh start, loaded records,
 * an empty first page or an error.
 */
package com.belrefen.integral.pointslist;

import com.belrefen.integral.model.PointsRecord;

import java.util.List;

public interface PointsListView {

    void onLoadStart();

    void onPointsLoaded(List<PointsRecord> items);

    void onError(String hint);

    void setLoading(boolean show);

    void onEmpty();

}

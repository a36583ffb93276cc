/*
 * Receives a positive study time count from PointsCountPresenter.
 */
package com.belrefen.integral.pointcount;

public interface PointsCountView {

    void onCount(int times);

}

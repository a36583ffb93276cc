/*
 * Receives PointRecordPresenter's record values or its error message.
 */
package com.belrefen.integral.pointrecord;

public interface PointRecordView {

    void onRecord(int bonusPoints, String hintMessage, int sign);

    void onError(String hint);

}

/*
 * Screen callbacks MockPaperPresenter drives: messages, loading state, the convert dialog, routing
 * events and paper-ready or finish notices.
 */
package com.belrefen.tiku.mock;

import com.belrefen.tiku.model.MockPaper;

public interface MockPaperView {
    void showMessage(String message);

    void setLoading(boolean isLoading);

    void showPoints(int rid);

    void showConvertDialog(int needNum, int paperId, String paperTitle, int needNum2);

    void onPaperReady();

    void onPaperFinish();

    void sendUIEvent(short why);

    void openPaper(MockPaper bean);
}

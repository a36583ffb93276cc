/*
 * Receives loading-state changes and error texts from ChapterPresenter.
 */
package com.belrefen.tiku.mock;

public interface ChapterView {
    void onError(String message);

    void setLoading(boolean isLoading);
}

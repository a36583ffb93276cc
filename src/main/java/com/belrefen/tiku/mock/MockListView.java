/*
 * Receives either the loaded mock paper list or a load-failure signal.
 */
package com.belrefen.tiku.mock;

import com.belrefen.tiku.model.MockPaper;

import java.util.List;

public interface MockListView {
    void showMockList(List<MockPaper> list);
    void showLoadError();
}

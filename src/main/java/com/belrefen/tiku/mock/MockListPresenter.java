/*
 * Loads the mock paper list with a MockPaperList task and hands the result to a MockListView once.
 * Each load cancels any task still running. A result is delivered only while both the view and the
 * task are set. After delivery both are cleared, so later callbacks are ignored until loadMockList
 * runs again.
 */
package com.belrefen.tiku.mock;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.MockPaperList;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskListener;

import java.util.List;

public class MockListPresenter implements TaskListener {
    private MockPaperList mockListTask;
    private MockListView view;
    private int startPage;

    public void release() {
        this.view = null;
        ReleaseUtil.releaseTask(mockListTask);
    }

    public void loadMockList(MockListView view) {
        this.view = view;

        if (mockListTask != null) {
            mockListTask.cancel();
        }

        mockListTask = new MockPaperList(this);
        // An offset is passed only when startPage is above zero, the field's default value.
        if (startPage > 0) {
            mockListTask.setOffset(startPage);
        }
        mockListTask.execute();
    }

    /**
     * Same as loadMockList.
     */
    public void loadList(MockListView view) {
        loadMockList(view);
    }

    @Override
    public void onTaskBack(short code) {
        // The code packs a status part and a flag part; only status 1 is handled and a non-zero
        // flag means failure.
        short status = JsonResponse.getCodeBits(code);
        short flag = JsonResponse.getFlagBits(code);
        switch (status) {
            case 1:
                if (view == null) {
                    return;
                }
                if (mockListTask == null) {
                    return;
                }
                if (flag != 0) {
                    view.showLoadError();
                } else {
                    List<MockPaper> list = mockListTask.getPaperList();
                    // A successful load with a null list shows nothing and sends no error.
                    if (list != null) {
                        view.showMockList(list);
                    }
                }
                // Clearing both fields makes the view receive at most one result per load.
                view = null;
                mockListTask = null;
                break;

        }
    }

}

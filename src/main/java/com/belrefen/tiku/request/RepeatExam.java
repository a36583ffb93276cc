/*
 * Requests a new attempt at the paper with the given pdid. The constructor turns on the
 * BasePaperRequest history mode, and getParams sends only pdid with the repeatExam action.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * 重新考试
 */
public class RepeatExam extends BasePaperRequest {

    private int paperId;

    public RepeatExam(TaskCallback callback, short reqCode, int paperId) {
        super(callback, reqCode);
        this.paperId = paperId;
        apiPath = ApiPaths.TIKU_PATH;
        enableHistoryMode();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("pdid", paperId + "");
        ApiPaths.putActParams(params, "repeatExam");
        return params;
    }

}

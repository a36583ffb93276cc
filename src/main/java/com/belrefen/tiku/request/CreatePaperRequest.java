/*
 * Requests an existing paper by id and parses it through BasePaperRequest with history mode on, so
 * user answers in the response do not mark questions as answered.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public final class CreatePaperRequest extends BasePaperRequest {


    private String action = "createPaper";
    private Map<String, String> params = new ArrayMap<>();

    public CreatePaperRequest(TaskCallback callback, short status, String paperId) {
        super(callback, status);

        params.put("subject_id", UserInfo.getInstance().getCourseId());
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("paper_id", paperId);
        // etype is read from ExamSession.type when the request is built. The session type has to
        // be set first, and later changes never reach the map.
        params.put("etype", "" + ExamSession.getInstance().type);
        ApiPaths.putActParams(params, action);
        url = ApiPaths.TIKU_PATH;
        enableHistoryMode();
    }

    @Override
    protected final Map<String, String> getParams() {
        return params;
    }
}

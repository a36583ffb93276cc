/*
 * Sends a caller-chosen collection action, named by apiMethod, for one question and records only
 * that a reply arrived. getParams pairs the item id with the current student id from UserInfo.
 * parseData ignores the payload and sets finished, which isFinished reports.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * 标记错题
 */
public class ErrorItemMark extends StatusResponse {

    private int    itemId;
    private String apiMethod;

    private boolean finished;

    public ErrorItemMark(int itemId, String apiMethod, TaskCallback taskCallback, short reqCode) {
        super(taskCallback, reqCode);
        this.itemId = itemId;
        this.apiMethod = apiMethod;
        apiPath = ApiPaths.COLLECTION_PATH;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("item_id", itemId + "");
        params.put("student_id", String.valueOf(UserInfo.getInstance().getStudentId()));
        ApiPaths.putActParams(params, apiMethod);
        return params;
    }

    @Override
    protected void parseData(String data) {
        // finished starts false and is set only here, so it shows whether a response reached
        // parseData.
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}

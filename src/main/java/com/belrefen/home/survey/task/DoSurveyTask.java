/*
 * Request that submits a survey paper id with the user's auth token. SurveyLoader starts it and
 * reads its result from the response code and flag bits.
 */
package com.belrefen.home.survey.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class DoSurveyTask extends JsonResponse {

    private String paperId;

    public DoSurveyTask(TaskCallback l, String paperId) {
        // 2 becomes the code bits that SurveyLoader's onTaskBack switches on.
        super(l, (short) 2);
        this.paperId = paperId;
    }

    @Override
    protected Map<String, String> getParams() {
        // The endpoint is set here, while the params are built.
        url = ApiUrls.getMtikuBaseUrl() + "api/wj/doSurvey";
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("paper_id", paperId);
        params.put("user_angent", "Android");
        params.put("accidentity", UserInfo.getInstance().getAuthToken());
        return params;
    }

    @Override
    protected void parseData(String data) {

    }
}

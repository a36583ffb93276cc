/*
 * Fetches one word entry for the current product and wraps it in a OneWordInfo, which getOneWord
 * returns. That value stays null until a non-empty body is parsed.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.model.OneWordInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneWordRequest extends StatusResponse {

    private OneWordInfo oneWord;

    public OneWordRequest(TaskCallback cb, short id) {
        super(cb, id);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.oneWordUrl;

        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId() + "");

        ApiUrls.putProjectActParams(params, "getOneWord");
        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (!StringUtil.isEmptyOrNull(json)) {
            JSONObject result = new JSONObject(json);
            // The top-level object itself is passed, so the id, word and like fields are read from
            // the root of the response.
            oneWord = new OneWordInfo(result);
        }
    }

    public OneWordInfo getOneWord() {
        return oneWord;
    }
}

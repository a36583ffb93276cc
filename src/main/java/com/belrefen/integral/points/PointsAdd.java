/*
 * Posts a bonus-points add event for the current user and writes the returned total into the
 * UserInfo singleton. getParams builds the form from UserInfo and the event given at construction.
 * It adds change_id only once per setChangeId call, because it clears the field after use, so
 * setChangeId must be called before the request builds its parameters.
 */
package com.belrefen.integral.points;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @project_id 项目ID
 * @event 积分变动事件
 */
public class PointsAdd extends JsonResponse {

    private String event;
    private String changeId;

    public PointsAdd(TaskCallback callback, String event) {
        super(callback);
        this.event = event;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.bonusPointsApiUrl + "add";
        Map<String, String> map = new android.support.v4.util.ArrayMap<>();
        map.put("project_id", UserInfo.getInstance().getProductId());
        map.put("student_flag", UserInfo.getInstance().getAuthToken());
        if (!StringUtil.isEmptyOrNull(changeId)) {
            map.put("change_id", changeId);
            // Cleared after use so a reused instance sends change_id only once; a null or empty id
            // is never sent.
            changeId = null;
        }
        map.put("event", event);
        ApiUrls.putCommonParams(map);

        return map;
    }

    @Override
    protected void parseData(String dataStr) throws JSONException {
        // A null or empty body leaves UserInfo unchanged.
        if (StringUtil.isEmptyOrNull(dataStr)) {
            return;
        }
        JSONObject jo = new JSONObject(dataStr);
        // optInt yields 0 when total is missing, so a body without it sets examType to 0.
        UserInfo.getInstance().examType = jo.optInt("total");
    }

    public void setChangeId(String changeId) {
        this.changeId = changeId;
    }
}

/*
 * Spends bonus points on one item. The constructor captures the event and the change id and name,
 * getParams sends them with the user's project id and auth token, and parseData keeps the total
 * from the reply. The getters return the request values exactly as given to the constructor.
 */
package com.belrefen.integral.points;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @project_id 项目ID
 * @event 积分变动事件
 */
public class PointsUse extends JsonResponse {

    private int total;
    private int changeId;
    private String changeName;
    private String event;

    public PointsUse(TaskCallback callback, String event, int changeId, String changeName) {
        super(callback);
        this.event = event;
        this.changeId = changeId;
        this.changeName = changeName;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.bonusPointsApiUrl + "use";
        Map<String, String> map = new android.support.v4.util.ArrayMap<>();
        map.put("project_id", UserInfo.getInstance().getProductId());
        map.put("student_flag", UserInfo.getInstance().getAuthToken());
        // The change id here is an int and is sent on every call, even when it is 0, unlike the
        // optional change_id in PointsAdd.
        map.put("change_id", String.valueOf(this.changeId));
        map.put("change_name", changeName);
        map.put("event", event);
        ApiUrls.putCommonParams(map);

        return map;
    }

    @Override
    protected void parseData(String dataStr) throws JSONException {
        JSONObject jo = new JSONObject(dataStr);
        // total stays 0 if the reply has no total field.
        total = jo.optInt("total");
    }

    public int getTotal() {
        return total;
    }

    public int getChangeId() {
        return changeId;
    }

    public String getChangeName() {
        return changeName;
    }

    public String getEvent() {
        return event;
    }
}

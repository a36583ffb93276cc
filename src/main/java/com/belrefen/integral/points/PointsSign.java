/*
 * Sends a sign request for the current user and keeps three values from the reply: the points
 * awarded, a hint message and a sign value. The request carries only the project id, the auth
 * token and the common parameters; the getters expose the parsed values after parseData has run.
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
 */
public class PointsSign extends JsonResponse {

    private int bonusPoints;
    private String hintMessage;
    private int sign;

    public PointsSign(TaskCallback callback) {
        super(callback);
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.bonusPointsApiUrl + "sign";
        Map<String, String> map = new android.support.v4.util.ArrayMap<>();
        map.put("project_id", UserInfo.getInstance().getProductId());
        map.put("student_flag", UserInfo.getInstance().getAuthToken());
        ApiUrls.putCommonParams(map);

        return map;
    }

    @Override
    protected void parseData(String dataStr) throws JSONException {
        JSONObject jo = new JSONObject(dataStr);
        // Each field falls back to 0 from optInt or an empty string from optString when its key is
        // missing, so a reply without bonus_points_number reports 0 points.
        bonusPoints = jo.optInt("bonus_points_number");
        hintMessage = jo.optString("hint_message");
        sign = jo.optInt("sign");
    }

    /**
     * Until a reply is parsed these getters return 0, or null for the hint message.
     */
    public int getBonusPoints() {
        return bonusPoints;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    public int getSign() {
        return sign;
    }
}

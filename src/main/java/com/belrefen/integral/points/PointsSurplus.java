/*
 * Asks for the current student's remaining points and keeps the total from the reply. It sends the
 * same project_id and gd_student_id pair as PointsStatusList and sets the same type 1.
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
 * @gd_student_id 学生id
 */
public class PointsSurplus extends JsonResponse {

    public PointsSurplus(TaskCallback callback) {
        super(callback);
        setType(1);
    }

    private int total;

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.bonusPointsApiUrl + "surplus";
        Map<String, String> map = new android.support.v4.util.ArrayMap<>();
        map.put("project_id", UserInfo.getInstance().getProductId());
        map.put("gd_student_id", String.valueOf(UserInfo.getInstance().getStudentId()));
        ApiUrls.putCommonParams(map);

        return map;
    }

    @Override
    protected void parseData(String dataStr) throws JSONException {
        JSONObject jo = new JSONObject(dataStr);
        // A reply without total gives 0; an empty body makes the constructor above throw
        // JSONException.
        total = jo.optInt("total");
    }

    /**
     * Returns 0 until a reply has been parsed.
     */
    public int getTotal() {
        return total;
    }
}

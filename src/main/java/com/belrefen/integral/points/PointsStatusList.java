/*
 * Requests the list of points rules for the current student and parses each list entry into a
 * PointsRule. Unlike the add, sign and use requests, it identifies the user by gd_student_id
 * instead of the auth token. The constructor sets type 1, and parseData fills items for getItems.
 */
package com.belrefen.integral.points;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.integral.model.PointsRule;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @project_id 项目ID
 * @gd_student_id 学生id
 */
public class PointsStatusList extends JsonResponse {

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.bonusPointsApiUrl + "status-list";
        Map<String, String> map = new android.support.v4.util.ArrayMap<>();
        map.put("project_id", UserInfo.getInstance().getProductId());
        map.put("gd_student_id", String.valueOf(UserInfo.getInstance().getStudentId()));
        ApiUrls.putCommonParams(map);

        return map;
    }

    public PointsStatusList(TaskCallback callback) {
        super(callback);
        // Type 1 is also set by PointsSurplus, the other request keyed by gd_student_id.
        setType(1);
    }

    private List<PointsRule> items;

    @Override
    protected void parseData(String dataStr) throws JSONException {
        JSONObject jo = new JSONObject(dataStr);
        JSONArray arr = jo.optJSONArray("list");
        // No list, or an empty one, leaves items null and getItems returns null.
        if (null == arr || arr.length() <= 0)
            return;
        items = new ArrayList<>();
        JSONObject temp;
        PointsRule pr;
        for (int i = 0; i < arr.length(); i++) {
            temp = arr.optJSONObject(i);
            if (null == temp)
                continue;
            pr = new PointsRule();
            // Each rule fills itself from its JSON object; entries that are not objects were
            // skipped just above.
            pr.parse(temp);
            items.add(pr);
        }
    }

    public List<PointsRule> getItems() {
        return items;
    }
}

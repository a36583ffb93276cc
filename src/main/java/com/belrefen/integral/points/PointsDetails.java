/*
 * Fetches one page of the user's points records for the given page and flag and turns each list
 * entry into a PointsRecord. Parameters come from the UserInfo singleton and the constructor;
 * parseData fills items, which getItems then returns.
 */
package com.belrefen.integral.points;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.account.model.UserInfo;
import com.belrefen.integral.model.PointsRecord;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @project_id 项目ID
 * @page 分页
 */
public class PointsDetails extends JsonResponse {

    private List<PointsRecord> items;
    private int page;
    private int flag;

    public PointsDetails(TaskCallback callback, int page, int flag) {
        super(callback);
        this.page = page;
        this.flag = flag;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.bonusPointsApiUrl + "details";
        Map<String, String> map = new android.support.v4.util.ArrayMap<>();
        map.put("project_id", UserInfo.getInstance().getProductId());
        // String.valueOf turns a null token into the text "null" rather than leaving the field
        // out.
        map.put("student_flag", String.valueOf(UserInfo.getInstance().getAuthToken()));
        map.put("page", String.valueOf(this.page));
        map.put("flag", String.valueOf(this.flag));
        ApiUrls.putCommonParams(map);

        return map;
    }

    @Override
    protected void parseData(String dataStr) throws JSONException {
        // There is no empty-body check here; an empty body makes new JSONObject throw
        // JSONException.
        JSONObject jo = new JSONObject(dataStr);
        JSONArray arr = jo.optJSONArray("list");
        // A missing or empty list leaves items null, so getItems returns null rather than an empty
        // list and callers must check for it.
        if (null == arr || arr.length() <= 0)
            return;
        items = new ArrayList<>();
        JSONObject temp;
        for (int i = 0; i < arr.length(); i++) {
            temp = arr.optJSONObject(i);
            // Entries that are not objects are skipped, so items may be shorter than the array;
            // for example, three entries with one string yield two records.
            if (null == temp)
                continue;
            items.add(new PointsRecord(temp));
        }
    }

    public List<PointsRecord> getItems() {
        return items;
    }
}

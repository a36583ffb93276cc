/*
 * Reads the student's study-time records and keeps the times count of the entry whose todaydate
 * equals the current date, formatted as text. The request goes to doTimeUrl with the
 * getStudentDoTimeInfo act instead of the bonus-points API. getKeyMap gives this endpoint its own
 * response key names.
 */
package com.belrefen.integral.points;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.time.DateFormats;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @project_id 项目ID
 * @act getStudentDoTimeInfo
 */
public class TodayStudyTime extends JsonResponse {

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.doTimeUrl;

        Map<String, String> map = new android.support.v4.util.ArrayMap<>();
        map.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putProjectActParams(map, "getStudentDoTimeInfo");

        return map;
    }


    public TodayStudyTime(TaskCallback callback) {
        super(callback);
    }

    private int times;

    @Override
    protected void parseData(String dataStr) throws JSONException {
        if (StringUtil.isEmptyOrNull(dataStr))
            return;
        JSONObject obj = new JSONObject(dataStr);
        JSONArray arr = obj.optJSONArray("do-list");
        // The current time is passed in seconds and formatted with the given pattern; entries are
        // matched against this text exactly.
        String now = DateFormats.formatWithPattern(System.currentTimeMillis() / 1000l, "");
        if (null == arr || arr.length() <= 0)
            return;
        JSONObject temp;
        for (int i = 0; i < arr.length(); i++) {
            // getJSONObject throws when an entry is not an object, unlike optJSONObject in the
            // points lists, so such an entry stops parsing with a JSONException.
            temp = arr.getJSONObject(i);
            if (now.equals(temp.optString("todaydate"))) {
                // The first matching date wins and the loop stops; getInt throws if that entry
                // lacks a numeric times. If no entry matches, times stays 0.
                times = temp.getInt("times");
                break;
            }
        }
    }

    @Override
    protected Map<String, String> getKeyMap() {
        Map<String, String> map = new ArrayMap<>();
        map.put("message", "");
        map.put("code", "status");
        map.put("data", "data");

        return map;
    }

    public int getTimes() {
        return times;
    }
}

/*
 * Fetches sign-in calendar data for a month range and turns it into lookup maps keyed by date.
 * Callers must set startMonth and endMonth before the parameters are built, because both go
 * straight into the request and startMonth also backs the first-sign fallback. parseData fills
 * sign days, point days and activities, plus a first sign and a last activity, which the getters
 * then return. The sign and activity maps are created only when null, so a reused instance keeps
 * adding entries across responses.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarRequest extends StatusResponse {

    private String startMonth;
    private String endMonth;
    private Map<String, String> aboutPointMap;
    private Map<String, SignInfo> signInfoMap;
    private Map<String, ActivityInfo> activityInfoMap;
    private SignInfo firstSign;
    private ActivityInfo lastActivity;

    public CalendarRequest(TaskCallback cb, short id) {
        super(cb, id);
    }

    @Override
    protected Map<String, String> buildParams() {
        // Sets the endpoint URL as a side effect before returning the parameters.
        // putProjectActParams adds its entries for the action name "calender".
        url = ApiUrls.signUrl;
        Map<String, String> map = new ArrayMap<>();
        map.put("start_month", startMonth);
        map.put("end_month", endMonth);
        map.put("project_id", UserInfo.getInstance().getProductId() + "");
        ApiUrls.putProjectActParams(map, "calender");

        return map;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        // A null or empty body leaves every field as it was.
        if (!StringUtil.isEmptyOrNull(json)) {
            JSONObject result = new JSONObject(json);
            JSONObject signInfo = result.optJSONObject("sign_info");
            if (signInfo != null) {
                JSONArray signArray = signInfo.optJSONArray("sign_list");
                if (signArray != null && signArray.length() > 0) {
                    if (signInfoMap == null) {
                        signInfoMap = new ArrayMap<>();
                    }
                    for (int i = 0; i < signArray.length(); i++) {
                        JSONObject obj = signArray.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        // Dashes are stripped from each "today" value, so the keys carry no
                        // separators. Entries with no object or an empty date are skipped, and a
                        // repeated date replaces the earlier SignInfo, which is given only its
                        // date.
                        String today = obj.optString("today").replaceAll("-", "");
                        if (StringUtil.isEmptyOrNull(today)) {
                            continue;
                        }
                        SignInfo info = new SignInfo();
                        info.setDate(today);
                        signInfoMap.put(today, info);
                    }
                }
            }

            // about point
            JSONArray pointArray = result.optJSONArray("about_point");
            if (pointArray != null && pointArray.length() > 0) {
                // Unlike the sign and activity maps, this map is rebuilt whenever the array is
                // non-empty. Each date is used as both key and value, so the map acts as a set of
                // dates, and these dates keep any dashes.
                aboutPointMap = new ArrayMap<>();
                for (int i = 0; i < pointArray.length(); i++) {
                    JSONObject obj = pointArray.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    String today = obj.optString("date");
                    aboutPointMap.put(today, today);
                }
            }
            //first sign
            JSONObject firstSign = signInfo != null ? signInfo.optJSONObject("first_sign") : null;
            // When sign_info or its first_sign is missing, the first sign falls back to
            // startMonth, so getFirstSign is non-null after any non-empty body. Unlike the sign
            // list, this date keeps any dashes.
            this.firstSign = new SignInfo();
            if (firstSign != null) {
                this.firstSign.setDate(firstSign.optString("today"));
            } else {
                this.firstSign.setDate(startMonth);
            }

            // activity
            JSONObject activityInfo = result.optJSONObject("activity_info");
            if (activityInfo != null) {
                JSONArray activityArray = activityInfo.optJSONArray("activity_list");
                if (activityArray != null && activityArray.length() > 0) {
                    if (activityInfoMap == null) {
                        activityInfoMap = new ArrayMap<>();
                    }
                    for (int i = 0; i < activityArray.length(); i++) {
                        JSONObject obj = activityArray.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        ActivityInfo info = new ActivityInfo(obj);
                        // Each ActivityInfo is keyed by its own getDate value, and a repeated date
                        // keeps the later entry.
                        activityInfoMap.put(info.getDate(), info);
                    }
                }
            }

            // last activity
            JSONObject lastActivity = activityInfo != null ? activityInfo.optJSONObject("last_activity") : null;
            // lastActivity is replaced only when present, so an earlier value survives a response
            // without it.
            if (lastActivity != null) {
                this.lastActivity = new ActivityInfo(lastActivity);
            }
        }
    }

    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public SignInfo getFirstSign() {
        return firstSign;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public ActivityInfo getLastActivity() {
        return lastActivity;
    }

    public Map<String, SignInfo> getSignInfoMap() {
        return signInfoMap;
    }

    public Map<String, ActivityInfo> getActivityInfoMap() {
        return activityInfoMap;
    }

    public Map<String, String> getAboutPointMap() {
        return aboutPointMap;
    }
}

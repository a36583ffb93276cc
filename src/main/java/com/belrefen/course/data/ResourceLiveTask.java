/*
 * Loads one study resource by id and, when it is a legacy live resource, collects its video list
 * as LiveInfo objects. buildParams sets the Basic Authentication header and a uri ending in the
 * resource id, and returns null instead of a parameter map. parseData walks resource, then live,
 * then video_list; an empty body, a missing resource or any other discriminator leaves videoList
 * null. getErrorCodes pairs reply codes with local codes and getKeyMap names the message, status
 * and result fields.
 */
package com.belrefen.course.data;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.course.entity.LiveInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Description:获取直播视频资源
 */
public class ResourceLiveTask extends JsonResponse {
    private long resourceId;
    private List<LiveInfo> videoList;

    public ResourceLiveTask(TaskCallback callBack, long id) {
        super(callBack);
        this.resourceId = id;
        setRequestMethod(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        Map map = new ArrayMap<>();
        map.put("Authentication", "Basic " + UserInfo.getInstance().district);
        setHeaders(map);
        this.uri =   ApiUrls.getApigatewayBaseUrl() + "study-api/resource/" + resourceId;
        // No query parameters are sent: the id travels in the path, e.g. id 7 gives a uri ending
        // in study-api/resource/7.
        return null;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }
        JSONObject jObj = new JSONObject(data);
        jObj = jObj.optJSONObject("resource");
        if (jObj == null) {
            return;
        }
        String discr = jObj.optString("discriminator");
        // Only this discriminator is handled; any other kind returns with videoList still null.
        if ("legacy_live".equals(discr)) {
            JSONObject liveObj = jObj.optJSONObject("live");
            // A legacy_live resource is expected to carry a live object here, as it is used
            // without a null check.
            JSONArray ary = liveObj.optJSONArray("video_list");
            // An absent or empty video_list leaves videoList null rather than empty, so callers
            // must check for null.
            if (ary != null && ary.length() > 0) {
                this.videoList = new ArrayList<>();
                for (int i = 0; i < ary.length(); i++) {
                    // jObj is reused as the loop element, and null array entries are skipped.
                    jObj = ary.optJSONObject(i);
                    if (jObj != null) {
                        videoList.add(new LiveInfo(jObj));
                    }
                }
            }
        }
    }

    @Override
    protected SparseIntArray getErrorCodes() {
        SparseIntArray map = new SparseIntArray();
        // Only these two reply codes are paired with local codes.
        map.put(0, 0);
        map.put(553649434, 8192);
        return map;
    }

    public List<LiveInfo> getVideoList() {
        return videoList;
    }

    @Override
    protected Map<String, String> getKeyMap() {
        Map<String, String> map = new ArrayMap<>();

        map.put("message", "message");
        map.put("code", "status");
        map.put("data", "result");

        return map;
    }
}

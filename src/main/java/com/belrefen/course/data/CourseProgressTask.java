/*
 * Sends the study status of one video item to the course progress endpoint and discards the reply
 * body. buildParams sets a Basic Authentication header and the course-specific uri as side
 * effects, so both exist only after it has run. getKeyMap maps message, code and data to the
 * reply's message, status and result fields.
 */
package com.belrefen.course.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.media.VideoInfo;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class CourseProgressTask extends JsonResponse {
    private int status;
    private VideoInfo mediaItem;

    public CourseProgressTask(TaskCallback callBack, VideoInfo mediaItem, int status) {
        super(callBack);
        this.mediaItem = mediaItem;
        this.status = status;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> map = new ArrayMap<>();
        // Without a media item no header or uri is set and an empty parameter map is returned.
        if (mediaItem == null)
            return map;
        Map map_header = new ArrayMap<>();
        map_header.put("Authentication", "Basic " + UserInfo.getInstance().district);
        setHeaders(map_header);
        // The course id goes into the path, e.g. course 42 gives a uri ending in
        // study-api/course/42/progress.
        this.uri = ApiUrls.getApigatewayBaseUrl() + "study-api/course/" + mediaItem.courseId + "/progress";
        map.put("cs_item_id", String.valueOf(mediaItem.csItemId));
        map.put("status", String.valueOf(status));
        return map;
    }

    @Override
    protected void parseData(String data) {

        // Nothing is read from the reply body.
        return;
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

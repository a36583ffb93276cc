/*
 * Reports the current study position of one video item to study-api/study/position, copying the
 * item's ids and resource fields plus the logged-in student id into the parameters. buildParams
 * also installs the Basic Authentication header and the uri, so both are in place only after it
 * runs. The reply body is discarded; getKeyMap maps message, code and data to the reply's message,
 * status and result fields.
 */
package com.belrefen.course.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.media.VideoInfo;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class PositionReportTask extends JsonResponse {
    private VideoInfo mediaItem;

    public PositionReportTask(TaskCallback callBack, VideoInfo mediaItem) {
        super(callBack);
        this.mediaItem = mediaItem;
    }

    @Override
    protected Map<String, String> buildParams() {

        // This raw map carries only the request header, separate from the parameter map below.
        Map map = new ArrayMap<>();
        map.put("Authentication", "Basic " + UserInfo.getInstance().district);
        setHeaders(map);

        this.uri =   ApiUrls.getApigatewayBaseUrl() + "study-api/study/position";

        Map<String, String> params = new ArrayMap<>();
        // String.valueOf turns each id into text, so a zero id is sent as "0".
        params.put("cs_item_id", String.valueOf(mediaItem.csItemId));
        params.put("student_id", String.valueOf(UserInfo.getInstance().getStudentId()));
        //课程id
        params.put("course_id", String.valueOf(mediaItem.courseId));
        //阶段id
        params.put("gradation_id", String.valueOf(mediaItem.gradationId));
        params.put("syllabus_id", String.valueOf(mediaItem.syllabusId));
        params.put("resource_id", String.valueOf(mediaItem.resourceId));
        // resource is put as is, so a null value stays null in the map.
        params.put("resource", mediaItem.resource);
        params.put("resource_name", String.valueOf(mediaItem.getName()));

        return params;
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
